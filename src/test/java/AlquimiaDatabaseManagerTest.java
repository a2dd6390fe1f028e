/*
 * Tests the AlquimiaDatabaseManager console by feeding it newline-separated answers and then
 * checking its printed output, the update script file it writes and the database. setUp deletes
 * any old script and builds a fresh manufacturer with one paint, Vermelho. tearDown removes that
 * manufacturer and deletes the script again. run executes main with the given input, selectPaint
 * builds the answers that reach the test paint, and curvePoints reads the paint's stored points
 * back.
 */
import com.zalbera.alquimia.TestSupport;
import com.zalbera.alquimia.dao.CurvePointDAO;
import com.zalbera.alquimia.dao.ManufacturerDAO;
import com.zalbera.alquimia.dao.ObjectNotFoundException;
import com.zalbera.alquimia.dao.PaintDAO;
import com.zalbera.alquimia.entity.CurvePoint;
import com.zalbera.alquimia.entity.Manufacturer;
import com.zalbera.alquimia.entity.Paint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the console through System.in. Its Scanner is made when the class loads, so every run
 * loads the class anew; the DAOs and the database stay shared.
 */
public class AlquimiaDatabaseManagerTest {
	/**
	 * A relative path, so it names the script file in the working directory that the program
	 * writes and the tests read.
	 */
	private static final File SCRIPT = new File("alquimia_database_update.script");

	private Manufacturer _manufacturer;
	private Paint _paint;

	@Before
	public void setUp() {
		SCRIPT.delete();
		_manufacturer = TestSupport.newManufacturer(false);
		_paint = TestSupport.newPaint(_manufacturer, "Vermelho", 0, 90, 80, 5, false, false, false);
	}

	@After
	public void tearDown() {
		TestSupport.remove(_manufacturer);
		SCRIPT.delete();
	}

	private String run(String input) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(output, true, "UTF-8"));
		try {
			// Overriding loadClass rather than findClass stops the parent from handing back its
			// already loaded copy. The bytes come from the parent's resources and are defined in
			// this loader, while every other name is delegated, so entities and DAOs are the same
			// classes the test holds.
			ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
				@Override
				protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					if (!name.equals("AlquimiaDatabaseManager")) {
						return super.loadClass(name, resolve);
					}
					// The class is in the default package, so its resource name is just the class
					// name plus .class.
					try (InputStream code = getParent().getResourceAsStream(name + ".class")) {
						byte[] bytes = code.readAllBytes();
						return defineClass(name, bytes, 0, bytes.length);
					} catch (IOException e) {
						throw new ClassNotFoundException(name, e);
					}
				}
			};
			// main is static, hence the null target; the array is cast to Object so that invoke
			// takes it as the single argument rather than as the argument list.
			loader.loadClass("AlquimiaDatabaseManager").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			// Restoring the streams in finally keeps a failing run from leaving later tests with
			// this input and a captured output.
			System.setIn(in);
			System.setOut(out);
		}
		return output.toString("UTF-8");
	}

	/** Selects the test manufacturer and its only paint. */
	private String selectPaint() {
		// The console numbers manufacturers from 1, so the index in the name-ordered list is
		// shifted by one. indexOf works on a newly loaded list because Manufacturer equality uses
		// id and name.
		return (new ManufacturerDAO().findAllOrderByName().indexOf(_manufacturer) + 1) + "\n1\n";
	}

	private List<CurvePoint> curvePoints() {
		return new CurvePointDAO().findByPaintOrderByPercentage(_paint);
	}

	@Test
	public void testCreateManufacturerAndPaints() throws Exception {
		// The answers create the manufacturer Fabricante Novo and two paints, one entered as CMYK
		// 10, 20, 30, 40 and one as RGB 255, 0, 255; the trailing zeros leave the menus.
		run("999\nFabricante Novo\n999\nTinta CMYK\n1\n10\n20\n30\n40\n0\n999\nTinta RGB\n2\n255\n0\n255\n0\n0\n0\n");

		Manufacturer created = null;
		for (Manufacturer manufacturer : new ManufacturerDAO().findAllOrderByName()) {
			if (manufacturer.getName().equals("Fabricante Novo")) {
				created = manufacturer;
			}
		}
		try {
			List<Paint> paints = new PaintDAO().findByManufacturerOrderByName(created);
			Assert.assertEquals("Tinta CMYK", paints.get(0).getName());
			Assert.assertEquals("C:  10.00 | M:  20.00 | Y:  30.00 | K:  40.00 ", paints.get(0).buildCMYK().toString());
			Assert.assertEquals("Tinta RGB", paints.get(1).getName());
			// RGB 255, 0, 255 is stored as C 0, M 100, Y 0, K 0.
			Assert.assertEquals("C:   0.00 | M: 100.00 | Y:   0.00 | K:   0.00 ", paints.get(1).buildCMYK().toString());
			// Creating paints from the console adds nothing to the script; only the manufacturer
			// insert is written, after a comment line naming it.
			Assert.assertEquals("\n// Manufacturer: Fabricante Novo\nINSERT MANUFACTURER, " + created.getId() + ", Fabricante Novo\n",
					new String(Files.readAllBytes(SCRIPT.toPath()), StandardCharsets.UTF_8));
		} finally {
			TestSupport.remove(created);
		}
	}

	@Test
	public void testEditValuesFlagsAndName() throws Exception {
		// A number past the end of either list shows that list again.
		run("998\n" + selectPaint().replace("\n1\n", "\n2\n1\n") + "1\n1\n5\n6\n7\n8\n2\n5\n10\nVermelho Escuro\n0\n0\n0\n");

		// reload reads the paint again from the database, so the asserts see what the console
		// saved.
		Paint paint = TestSupport.reload(_paint);
		Assert.assertEquals("C:   5.00 | M:   6.00 | Y:   7.00 | K:   8.00 ", paint.buildCMYK().toString());
		Assert.assertTrue(paint.isMeasured());
		Assert.assertTrue(paint.isWhite());
		Assert.assertEquals("Vermelho Escuro", paint.getName());
	}

	@Test
	public void testCurvePoints() throws Exception {
		// Two curve points are added, one entered as CMYK 0, 70, 60, 10 at 60 and one as RGB 255,
		// 0, 255 at 30; the list read back puts 30 first.
		String output = run(selectPaint() + "3\n1\n60\n0\n70\n60\n10\n3\n2\n30\n255\n0\n255\n6\n7\n0\n0\n0\n");

		List<CurvePoint> curvePoints = curvePoints();
		Assert.assertEquals(2, curvePoints.size());
		Assert.assertEquals("C:   0.00 | M: 100.00 | Y:   0.00 | K:   0.00 ", curvePoints.get(0).buildCMYK().toString());
		Assert.assertEquals("C:   0.00 | M:  70.00 | Y:  60.00 | K:  10.00 ", curvePoints.get(1).buildCMYK().toString());
		Assert.assertTrue(output, output.contains("Curve Points\n30 - C:   0.00 | M: 100.00"));
		Assert.assertTrue(output, output.contains("60 - C:   0.00 | M:  70.00"));
		// Option 7: one row for each percentage from 0 to 100, through the curve points.
		Assert.assertEquals(101, output.split("\n\\d+\t", -1).length - 1);
		// Because a point sits exactly at 60, the interpolated row there equals that point,
		// printed with four decimals.
		Assert.assertTrue(output, output.contains("\n60\t0.0000\t70.0000\t60.0000\t10.0000\n"));

		// A second run on the same database clears the points, and the console then reports that
		// the paint has none.
		output = run(selectPaint() + "4\n6\n0\n0\n0\n");
		Assert.assertTrue(output, output.contains("Without Curve Points"));
		Assert.assertTrue(curvePoints().isEmpty());
	}

	@Test
	public void testScriptLinesAndRemovePaint() throws Exception {
		// The stored point gives the script's paint lines a curve point line to carry with them.
		TestSupport.newCurvePoint(_paint, 50, 0, 45, 40, 2);
		// Kept before the run because the paint row is gone afterwards.
		int id = _paint.getId();

		// The answers make the console write update, insert and delete lines for the paint, ending
		// with the delete, and then remove the paint.
		run(selectPaint() + "8\n9\n11\n0\n0\n");

		String script = new String(Files.readAllBytes(SCRIPT.toPath()), StandardCharsets.UTF_8);
		String curvePoint = "INSERT CURVE POINT, " + id + ", 50, 0, 45, 40, 2\n";
		// Each paint line is followed by its curve point lines; the update first clears the
		// paint's points with DELETE CURVE POINT and then inserts them again.
		Assert.assertTrue(script, script.contains("UPDATE PAINT, " + id + ", Vermelho, 0, 90, 80, 5, false, false\nDELETE CURVE POINT, "
				+ id + "\n" + curvePoint));
		Assert.assertTrue(script, script.contains("INSERT PAINT, " + _manufacturer.getId() + ", " + id
				+ ", Vermelho, 0, 90, 80, 5, false, false\n" + curvePoint));
		Assert.assertTrue(script, script.endsWith("DELETE PAINT, " + id + "\n"));
		// Removing the paint also removed its curve points.
		Assert.assertTrue(curvePoints().isEmpty());
		try {
			TestSupport.reload(_paint);
			Assert.fail("The paint was not removed");
		} catch (ObjectNotFoundException e) {
			Assert.assertNotNull(e);
		}
	}
}
