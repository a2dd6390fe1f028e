/*
 * A console tool for keeping a paint catalogue: the user picks or creates a manufacturer, then a
 * paint, then works on that paint from a numbered menu. Each change goes to the database through
 * the DAO classes. Some actions also append lines to a script file through ScriptFileWriter so the
 * same change can be replayed elsewhere. All prompts read from one shared Scanner, so each method
 * consumes exactly the tokens it asks for, in order. The menu reloads the paint on every pass, so
 * each action sees what the previous one stored.
 */
import com.zalbera.alquimia.dao.CurvePointDAO;
import com.zalbera.alquimia.dao.ManufacturerDAO;
import com.zalbera.alquimia.dao.PaintDAO;
import com.zalbera.alquimia.entity.CurvePoint;
import com.zalbera.alquimia.entity.Manufacturer;
import com.zalbera.alquimia.entity.Paint;
import com.zalbera.alquimia.ga.CMYK;
import com.zalbera.alquimia.ga.PaintGA;
import com.zalbera.alquimia.ga.RGB;

import java.io.IOException;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

public class AlquimiaDatabaseManager {

	/**
	 * Shared by every prompt; nextInt leaves the line break in the buffer, which is why name
	 * prompts read next() before nextLine().
	 */
	private static Scanner input = new Scanner(System.in);
	
	public static void main(String[] args) {

		// Ends only when selectManufacturer returns null, that is on 0 or a negative number.
		while (true) {

			final Manufacturer manufacturer = selectManufacturer();
			
			if (manufacturer == null) {
				break;
			}

			// Ends when selectPaint returns null, which sends the user back to the manufacturer
			// list.
			while (true) {

				Paint paint = selectPaint(manufacturer);

				if (paint == null) {
					break;
				}

				// Only a warning; the menu still opens and new points are added next to the
				// existing ones.
				if (paint.getCurvePoints() != null && paint.getCurvePoints().size() > 0) {
					System.out.println();
					System.out.println("!! Already have Curve Points !!");
				}

				int option = 0;

				do {

					// Reload the paint
					paint.setCurvePoints(null);
					// The refreshed entity replaces the local reference, so every later option
					// acts on the reloaded paint and its current curve points.
					paint = new PaintDAO().refreshEntity(paint);

					System.out.println();
					System.out.println("Paint Selected: " + paint.getName());

					System.out.println();
					System.out.println("1 - Update Paint CMYK/RGB");
					System.out.println("2 - Set Paint to Measured with Colorimeter");
					System.out.println("3 - Add New Curve Point");
					System.out.println("4 - Remove All Curve Point");
					System.out.println("5 - Set Paint to White");
					System.out.println("6 - Print Paint");
					System.out.println("7 - Interpolate");
					System.out.println("8 - Generate SQL to update");
					System.out.println("9 - Generate SQL to create");
					System.out.println("10 - Change name");
					System.out.println("11 - Remove Paint");
					System.out.println("0 - Exit");
					System.out.println();
					System.out.print("Option: ");

					// The assignment feeds the do-while test: 0 skips the switch and leaves the
					// loop, and a number with no case falls through and the menu is shown again.
					if ((option = input.nextInt()) != 0) {

						switch (option) {

						case 1:
							updatePaintCMYK(paint);
							break;

						case 2:
							setPaintToMeasuredWithColorimeter(paint);
							break;

						case 3:
							addNewCurvePoint(paint);
							break;

						case 4:
							removeAllCurvePoint(paint);
							break;

						case 5:
							setPaintToWhite(paint);
							break;
							
						case 6:
							printPaint(paint);
							break;
							
						case 7:
							interpolate(paint);
							break;
							
						case 8:
							generateSQLToUpdate(paint);
							break;
							
						case 9:
							generateSQLToInsert(paint);
							break;
							
						case 10:
							changeName(paint);
							break;
							
						case 11:
							removePaint(paint);
							// Forces the loop to end so the deleted paint is not reloaded; control
							// returns to the paint list.
							option = 0;
							break;

						}

					}

				} while (option != 0);

			}

		}

	}

	private static void removePaint(Paint paint) {
		
		try {

			// Opened first, so if opening fails nothing is deleted.
			final ScriptFileWriter script = new ScriptFileWriter();
			
			script.println("// Manufacturer: " + paint.getManufacturer().getName());
			script.println("// Name: " + paint.getName());
			script.printf("DELETE PAINT, %d\n", paint.getId());
			// Points are deleted before the paint row; only the paint deletion is written to the
			// script.
			removeAllCurvePoint(paint);
			// The loaded set still holds the deleted points, which the merge in delete would look
			// up; it is dropped as the main loop does before a reload.
			paint.setCurvePoints(null);
			new PaintDAO().delete(paint);
			script.close();
			
		} catch (IOException e) {
			System.out.println("Erro ao atualizar o arquivo de script: " + e.getMessage());
		}
		
	}


	private static void changeName(Paint paint) {
		
		System.out.println();
		System.out.println("Name: " + paint.getName());
		System.out.print("New Name: ");
		// next() skips the pending line break and takes the first word, nextLine() adds the rest;
		// "Cadmium Red" becomes "Cadmium" + " Red".
		paint.setName(input.next() + input.nextLine());
		new PaintDAO().update(paint);
		
	}

	private static void generateSQLToInsert(Paint paint) {
		try {

			final ScriptFileWriter script = new ScriptFileWriter();
			
			script.println();
			script.println("// Manufacturer: " + paint.getManufacturer().getName());
			script.println("// " + paint.getName());
			// Carries both the manufacturer id and the paint id so the row can be recreated with
			// the same key.
			script.printf("INSERT PAINT, %d, %d, %s, %d, %d, %d, %d, %s, %s\n", paint.getManufacturer().getId(), paint.getId(), paint.getName(), paint.getCyan(), paint.getMagenta(), paint.getYellow(), paint.getBlack(), paint.isMeasured(), paint.isWhite());
			
			// Uses the loaded set, so points come out in its iteration order, not sorted by
			// percentage.
			for (CurvePoint curvePoint : paint.getCurvePoints()) {
				script.printf("INSERT CURVE POINT, %d, %d, %d, %d, %d, %d\n", curvePoint.getPaint().getId(), curvePoint.getPercentage(), curvePoint.getCyan(), curvePoint.getMagenta(), curvePoint.getYellow(), curvePoint.getBlack());
			}
			
			script.close();
			
		} catch (IOException e) {
			System.out.println("Erro ao atualizar o arquivo de script: " + e.getMessage());
		}
		
	}

	private static void generateSQLToUpdate(Paint paint) {
		
		try {

			final ScriptFileWriter script = new ScriptFileWriter();
			
			script.println();
			script.println("// Manufacturer: " + paint.getManufacturer().getName());
			script.println("// " + paint.getName());
			script.printf("UPDATE PAINT, %d, %s, %d, %d, %d, %d, %s, %s\n", paint.getId(), paint.getName(), paint.getCyan(), paint.getMagenta(), paint.getYellow(), paint.getBlack(), paint.isMeasured(), paint.isWhite());
			// The script clears every stored point for the paint and then writes back the whole
			// loaded set, replacing points instead of matching them one by one.
			script.printf("DELETE CURVE POINT, %d\n", paint.getId());
			
			for (CurvePoint curvePoint : paint.getCurvePoints()) {
				script.printf("INSERT CURVE POINT, %d, %d, %d, %d, %d, %d\n", curvePoint.getPaint().getId(), curvePoint.getPercentage(), curvePoint.getCyan(), curvePoint.getMagenta(), curvePoint.getYellow(), curvePoint.getBlack());
			}
			
			script.close();
			
		} catch (IOException e) {
			System.out.println("Erro ao atualizar o arquivo de script: " + e.getMessage());
		}
		
	}

	private static void interpolate(Paint paint) {
		
		final PaintGA paintGA = new PaintGA(paint);
		
		System.out.println();
		System.out.println("Interpolating: " + paint.getName() + " from " + paint.getManufacturer().getName());
		System.out.println();
		
		// 101 samples from 0 to 100 inclusive; the float division gives positions 0.0 to 1.0, e.g.
		// i = 25 asks for 0.25, where integer division would give 0 for every i below 100.
		for (int i=0; i<=100; ++i) {
			final CMYK cmyk = paintGA.getInterpolatedCMYK(i / 100f);
			System.out.printf("%d\t%.04f\t%.04f\t%.04f\t%.04f\n", i, cmyk.getCyan(), cmyk.getMagenta(), cmyk.getYellow(), cmyk.getBlack());
		}
		
	}

	private static void printPaint(Paint paint) {
		
		System.out.println("ID: " + paint.getId());
		System.out.println("Manufacturer: " + paint.getManufacturer().getName());
		System.out.println("Name: " + paint.getName());
		System.out.println("CMYK: " + paint.buildCMYK());
		System.out.println("RGB: " + paint.buildCMYK().getRgb());
		System.out.println("Is Measured: " + paint.isMeasured());
		System.out.println("Is White: " + paint.isWhite());

		final CurvePointDAO curvePointDAO = new CurvePointDAO();
		// Queried fresh and ordered by percentage, unlike the loaded set used by the script
		// generators.
		final List<CurvePoint> curvePoints = curvePointDAO.findByPaintOrderByPercentage(paint);
		
		if (curvePoints != null && curvePoints.size() > 0) {
			System.out.println();
			System.out.println("Curve Points");
			for (CurvePoint curvePoint : curvePoints) {
				System.out.println(curvePoint.getPercentage() + " - " + curvePoint.buildCMYK() + " - " + curvePoint.buildCMYK().getRgb());
			}
		} else {
			System.out.println("Without Curve Points");
		}
		
	}

	private static void setPaintToWhite(Paint paint) {
		
		// Only ever sets the flag; this menu has no action that clears it.
		paint.setWhite(true);
		
		final PaintDAO paintDAO = new PaintDAO();
		
		paintDAO.update(paint);
		
	}

	private static void removeAllCurvePoint(Paint paint) {
		
		final CurvePointDAO curvePointDAO = new CurvePointDAO();
		// The set itself is left unchanged, so callers that keep using the paint drop or reload it
		// afterwards.
		final Set<CurvePoint> curvePoints = paint.getCurvePoints();
		
		if (curvePoints != null && curvePoints.size() > 0) {
			for (CurvePoint curvePoint : curvePoints) {
				curvePointDAO.delete(curvePoint);
			}
		} else {
			return;
		}
		
	}

	private static void addNewCurvePoint(Paint paint) {
		
		// The new point is linked to the paint but not added to its set; the next menu pass picks
		// it up through the reload.
		final CurvePoint curvePoint = new CurvePoint();

		curvePoint.setPaint(paint);

		System.out.println();

		int option = 0;
		// Repeats until 1 or 2 is entered; any other number just asks again.
		do {

			System.out.print("CMYK [1] / RGB [2]: ");

			option = input.nextInt();

		} while (option != 1 && option != 2);

		// The percentage is asked before the colour whichever input mode was chosen.
		System.out.print("Percentage: ");
		curvePoint.setPercentage(input.nextInt());
		
		if (option == 1) {
			
			System.out.print("Cyan: ");
			curvePoint.setCyan(input.nextInt());
			System.out.print("Magenta: ");
			curvePoint.setMagenta(input.nextInt());
			System.out.print("Yellow: ");
			curvePoint.setYellow(input.nextInt());
			System.out.print("Black: ");
			curvePoint.setBlack(input.nextInt());

		} else if (option == 2) {

			final RGB rgb = new RGB();

			System.out.print("Red: ");
			rgb.setRed(input.nextInt());
			System.out.print("Green: ");
			rgb.setGreen(input.nextInt());
			System.out.print("Blue: ");
			rgb.setBlue(input.nextInt());

			// Entered RGB values are converted once and copied onto the point, so only CMYK is
			// stored.
			final CMYK cmyk = rgb.getCMYK();
			curvePoint.restoreCMYK(cmyk);
			
			System.out.println("CMYK: " + curvePoint.buildCMYK());

		}

		final CurvePointDAO curvePointDAO = new CurvePointDAO();
		curvePointDAO.insert(curvePoint);
		
	}

	private static void setPaintToMeasuredWithColorimeter(Paint paint) {
		
		paint.setMeasured(true);
		
		final PaintDAO paintDAO = new PaintDAO();
		
		paintDAO.update(paint);
		
	}

	/**
	 * Overwrites all four components of the paint, then updates the whole entity.
	 */
	private static void updatePaintCMYK(Paint paint) {
		
		System.out.println();

		int option = 0;
		do {

			System.out.print("CMYK [1] / RGB [2]: ");

			option = input.nextInt();

		} while (option != 1 && option != 2);

		if (option == 1) {
			
			System.out.print("Cyan: ");
			paint.setCyan(input.nextInt());
			System.out.print("Magenta: ");
			paint.setMagenta(input.nextInt());
			System.out.print("Yellow: ");
			paint.setYellow(input.nextInt());
			System.out.print("Black: ");
			paint.setBlack(input.nextInt());

		} else if (option == 2) {

			final RGB rgb = new RGB();

			System.out.print("Red: ");
			rgb.setRed(input.nextInt());
			System.out.print("Green: ");
			rgb.setGreen(input.nextInt());
			System.out.print("Blue: ");
			rgb.setBlue(input.nextInt());

			final CMYK cmyk = rgb.getCMYK();
			paint.restoreCMYK(cmyk);
			
			System.out.println("CMYK: " + paint.buildCMYK());

		}

		final PaintDAO paintDAO = new PaintDAO();
		
		paintDAO.update(paint);
		
	}

	private static Paint selectPaint(Manufacturer manufacturer) {
		
		final PaintDAO paintDAO = new PaintDAO();
		// Numbering below is 1-based in this list's order, so entry n maps to paints.get(n - 1).
		final List<Paint> paints = paintDAO.findByManufacturerOrderByName(manufacturer);

		int index = 1;
		
		for (Paint paint : paints) {
			System.out.println(index + " - " + paint.getName() + (paint.isMeasured() ? " [MC]" : ""));
			index++;
		}

		System.out.println("999 - Create new one!");
		System.out.println();
		System.out.print("Paint (0 to Exit): ");

		index = input.nextInt();

		Paint paintSelected = null;

		// Tested before the range checks, so 999 always means "create".
		if (index == 999) {
			
			paintSelected = new Paint();
			
			paintSelected.setManufacturer(manufacturer);
			
			System.out.print("Name: ");
			
			paintSelected.setName(input.next() + input.nextLine());

			int option = 0;
			
			do {

				System.out.print("CMYK [1] / RGB [2]: ");

				option = input.nextInt();

			} while (option != 1 && option != 2);

			if (option == 1) {
				
				System.out.print("Cyan: ");
				paintSelected.setCyan(input.nextInt());
				System.out.print("Magenta: ");
				paintSelected.setMagenta(input.nextInt());
				System.out.print("Yellow: ");
				paintSelected.setYellow(input.nextInt());
				System.out.print("Black: ");
				paintSelected.setBlack(input.nextInt());

			} else if (option == 2) {

				final RGB rgb = new RGB();

				System.out.print("Red: ");
				rgb.setRed(input.nextInt());
				System.out.print("Green: ");
				rgb.setGreen(input.nextInt());
				System.out.print("Blue: ");
				rgb.setBlue(input.nextInt());

				final CMYK cmyk = rgb.getCMYK();
				System.out.println("CMYK: " + cmyk);
				paintSelected.restoreCMYK(cmyk);
				
			}
			
			// The new paint is stored at once and then returned like a selected one; nothing is
			// written to the script here.
			paintDAO.insert(paintSelected);
				
		} else {
		
			// 0 or a negative number leaves the paint level.
			if (index <= 0) {
				return null;
			}
	
			// A number past the end of the list shows the list again.
			if (index > paints.size()) {
				// Each retry re-queries the list and adds one call level until a valid number, 0
				// or 999 is entered.
				return selectPaint(manufacturer);
			}
	
			// With three paints, entering 2 picks paints.get(1).
			paintSelected = paints.get(index - 1);
			
		}

		System.out.println();
		System.out.println("Paint Selected: " + paintSelected.getName());

		return paintSelected;

	}

	private static Manufacturer selectManufacturer() {
		
		final ManufacturerDAO manufacturerDAO = new ManufacturerDAO();
		final List<Manufacturer> manufacturers = manufacturerDAO.findAllOrderByName();

		int index = 1;
		
		for (Manufacturer manufacturer : manufacturers) {
			System.out.println(index + " - " + manufacturer.getName());
			index++;
		}

		System.out.println("999 - Create new one!");
		System.out.println();
		System.out.print("Manufacturer (0 to Exit): ");

		index = input.nextInt();

		// Checked before 999, so any value at or below 0 exits the whole program through main.
		if (index <= 0) {
			return null;
		}

		Manufacturer manufacturerSelected = null;

		if (index == 999) {
			
			try {
				
				// Opened before the name is asked; if opening throws, no manufacturer is made,
				// null is returned and main leaves its outer loop.
				final ScriptFileWriter script = new ScriptFileWriter();
				
				manufacturerSelected = new Manufacturer();
				
				System.out.print("Name: ");
				
				manufacturerSelected.setName(input.next() + input.nextLine());
				
				// The id is read only after the insert, so the script line carries the stored id.
				manufacturerDAO.insert(manufacturerSelected);
				
				script.println();
				script.println("// Manufacturer: " + manufacturerSelected.getName());
				script.printf("INSERT MANUFACTURER, %d, %s\n", manufacturerSelected.getId(), manufacturerSelected.getName());
				
				script.close();
				
			} catch (IOException e) {
				System.out.println("Erro ao atualizar o arquivo de script: " + e.getMessage());
			}
			
		} else if (index > manufacturers.size()) {
			
			// A number past the end of the list shows the list again.
			manufacturerSelected = selectManufacturer();
			
		} else {
		
			// A new manufacturer skips the "Manufacturer Selected" message; only list picks print
			// it.
			manufacturerSelected = manufacturers.get(index - 1);

			System.out.println();
			System.out.println("Manufacturer Selected: " + manufacturerSelected.getName());
			
		}

		return manufacturerSelected;
		
	}

}
