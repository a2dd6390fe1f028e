/*
 * Applies the line-based update script alquimia_database_update.script to the paint database
 * inside one JPA transaction, once the user confirms in a dialog. main reads each line, skips
 * blank lines and any line containing //, splits the rest on commas and dispatches on the first
 * field to one execute method per command. Those methods read their fields by position and work
 * through the DAOs; several build their DAOs on the shared _entityManager, so their changes fall
 * in the transaction main commits at end of file. An exception that reaches main shows a dialog
 * with the offending line, and the finally block rolls back and closes.
 */
import com.zalbera.alquimia.dao.ConnectionManager;
import com.zalbera.alquimia.dao.CurvePointDAO;
import com.zalbera.alquimia.dao.ManufacturerDAO;
import com.zalbera.alquimia.dao.ObjectNotFoundException;
import com.zalbera.alquimia.dao.PaintDAO;
import com.zalbera.alquimia.entity.CurvePoint;
import com.zalbera.alquimia.entity.Manufacturer;
import com.zalbera.alquimia.entity.Paint;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

public class AlquimiaDatabaseUpdaterApp
{
	/**
	 * Null until main creates it, which is why the finally block checks it before rolling back;
	 * DAOs constructed with it work on the transaction main begins.
	 */
	static private EntityManager _entityManager = null;

	public AlquimiaDatabaseUpdaterApp()
	{
	}

	public static void main(String[] args)
	{
		BufferedReader fileInput;
		FileReader fileReader = null;

		String line = null;

		try
		{
			// Any answer but Yes, including closing the dialog, returns before anything is opened,
			// so the finally block finds both fields null and does nothing.
			int option = JOptionPane.showConfirmDialog(null,
					"Esse programa irá atualizar seu banco de dados.\nATENÇÃO: Por segurança faça um BACKUP da pasta database antes!\n\nDeseja continuar?",
					"Alquimia", JOptionPane.YES_NO_OPTION);
			if (option != JOptionPane.YES_OPTION)
			{
				return;
			}

			_entityManager = ConnectionManager.createEntityManager();
			_entityManager.getTransaction().begin();

			// A relative path, resolved against the working directory; if the file is absent,
			// FileNotFoundException is reported while line is still null.
			fileReader = new FileReader("alquimia_database_update.script");
			fileInput = new BufferedReader(fileReader);
			String[] commands;
			while ((line = fileInput.readLine()) != null)
			{
				// Trimming first makes whitespace-only lines count as empty and lets a command
				// name start the line even if indented.
				line = line.trim();

				if (line.isEmpty())
				{
					System.out.println("-- Empty line processed");
					continue;
				}

				// Any occurrence of // skips the whole line, not only lines that start with it, so
				// a command with a trailing // note is ignored too.
				if (line.indexOf("//") != -1)
				{
					System.out.println("-- Comment line processed");
					continue;
				}

				// Splits on every comma, so no field, names included, can hold one; the command
				// name must match exactly, e.g. 'UPDATE PAINT, 12, ...' gives commands[0] 'UPDATE
				// PAINT' and commands[1] ' 12', which each handler trims.
				commands = line.split(",");

				if (commands[0].equals("INSERT PAINT"))
				{
					executeInsertPaint(commands);
				}
				else if (commands[0].equals("CREATE PAINT"))
				{
					executeCreatePaint(commands);
				}
				else if (commands[0].equals("UPDATE PAINT"))
				{
					executeUpdatePaint(commands);
				}
				else if (commands[0].equals("DELETE CURVE POINT"))
				{
					executeDeleteCurvePoint(commands);
				}
				else if (commands[0].equals("INSERT CURVE POINT"))
				{
					executeInsertCurvePoint(commands);
				}
				else if (commands[0].equals("DELETE PAINT"))
				{
					executeDeletePaint(commands);
				}
				else if (commands[0].equals("INSERT MANUFACTURER"))
				{
					executeInsertManufacturer(commands);
				}
				else
				{
					// Unknown commands are only reported; the loop goes on and the rest of the
					// script can still commit.
					System.out.println("@@ Invalid command");
				}
			}
			fileReader.close();
			// Reached only when no exception escaped any line, so a failure partway through leaves
			// the transaction active for the rollback in finally.
			_entityManager.getTransaction().commit();
			_entityManager.close();

			// Waits ten seconds before the success dialog; an interrupt here lands in the
			// InterruptedException handler, which logs but shows no dialog, after the commit
			// already happened.
			Thread.sleep(10000);

			JOptionPane.showMessageDialog(null, "Atualização feita com sucesso!", "Alquimia",
					JOptionPane.INFORMATION_MESSAGE);

		}
		catch (NoClassDefFoundError exception)
		{
			// A class that cannot be loaded at run time is reported as a program version mismatch,
			// without the current line.
			JOptionPane.showMessageDialog(null,
					"Esse programa é para a versão 2.0.3 do programa Alquimia\nVerifique se sua versão é a correta!", "Alquimia",
					JOptionPane.ERROR_MESSAGE);
			exception.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			// line is always null here, since the script is the only file main opens and this
			// fails before any read.
			JOptionPane.showMessageDialog(null, e.getMessage() + "\n" + line, "Alquimia", JOptionPane.ERROR_MESSAGE);
			System.out.println("Erro na linha: " + line);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			// line holds the last trimmed line read, or null if the failure came once the end of
			// file was reached.
			JOptionPane.showMessageDialog(null, e.getMessage() + "\n" + line, "Alquimia", JOptionPane.ERROR_MESSAGE);
			System.out.println("Erro na linha: " + line);
			e.printStackTrace();
		}
		catch (ObjectNotFoundException e)
		{
			// The dialog pairs the message with the text of the failing command, and finally then
			// rolls back the shared transaction.
			JOptionPane.showMessageDialog(null, e.getMessage() + "\n" + line, "Alquimia", JOptionPane.ERROR_MESSAGE);
			System.out.println("Erro na linha: " + line);
			e.printStackTrace();
		}
		catch (NumberFormatException e)
		{
			// Any non-numeric id or color field aborts the run; e.g. 'INSERT CURVE POINT, 7, 5O,
			// ...' fails in parseInt and the shared transaction is rolled back.
			JOptionPane.showMessageDialog(null, e.getMessage() + "\n" + line, "Alquimia", JOptionPane.ERROR_MESSAGE);
			System.out.println("Erro na linha: " + line);
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			// Only Thread.sleep throws this, after the commit and close, so finally finds the
			// entity manager closed and rolls nothing back.
			System.out.println("Erro na linha: " + line);
			e.printStackTrace();
		}
		finally
		{
			// A line that throws skips the commit, so its transaction is rolled back here, and the
			// script is closed.
			if (fileReader != null)
			{
				try
				{
					fileReader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// isOpen skips a manager already closed after commit, and isActive is false once
			// commit ran, so only an aborted run rolls back.
			if (_entityManager != null && _entityManager.isOpen())
			{
				if (_entityManager.getTransaction().isActive())
				{
					_entityManager.getTransaction().rollback();
				}
				_entityManager.close();
			}
		}
	}

	/**
	 * Fields: manufacturer id, name. An existing id is only reported, so the command can be
	 * replayed; otherwise a manufacturer with that explicit id is saved through update, using a
	 * DAO built without the shared entity manager.
	 */
	private static void executeInsertManufacturer(String[] commands)
	{
		try
		{
			int manufacturerId = Integer.parseInt(commands[1].trim());
			ManufacturerDAO manufacturerDAO = new ManufacturerDAO();

			try
			{
				manufacturerDAO.findByPK(manufacturerId);
				System.out.println("-- Insert Manufacturer: Manufacturer already exist");
			}
			catch (ObjectNotFoundException e)
			{
				Manufacturer manufacturer = new Manufacturer();
				manufacturer.setId(manufacturerId);
				manufacturer.setName(commands[2].trim());

				manufacturerDAO.update(manufacturer);
				System.out.println("-- Create Manufacturer");
			}
		}
		catch (NumberFormatException e)
		{
			// Rethrown unchanged so main reports the bad number together with its line.
			throw e;
		}
	}

	/**
	 * Fields: manufacturer id, paint id, name, cyan, magenta, yellow, black, measured, white. A
	 * paint id that already exists is skipped. A missing manufacturer propagates to main, like a
	 * missing paint in UPDATE PAINT.
	 */
	private static void executeInsertPaint(String[] commands) throws ObjectNotFoundException
	{
		try
		{
			int manufacturerId = Integer.parseInt(commands[1].trim());
			ManufacturerDAO manufacturerDAO = new ManufacturerDAO();
			Manufacturer manufacturer = manufacturerDAO.findByPK(manufacturerId);

			int paintId = Integer.parseInt(commands[2].trim());
			PaintDAO paintDAO = new PaintDAO();

			try
			{
				// Only an ObjectNotFoundException from this lookup leads to the create branch.
				paintDAO.findByPK(paintId);
				System.out.println("-- Insert Paint: Paint already exist");
			}
			catch (ObjectNotFoundException e)
			{
				Paint paint = new Paint();
				paint.setManufacturer(manufacturer);
				paint.setId(paintId);
				paint.setName(commands[3].trim());
				paint.setCyan(Integer.parseInt(commands[4].trim()));
				paint.setMagenta(Integer.parseInt(commands[5].trim()));
				paint.setYellow(Integer.parseInt(commands[6].trim()));
				paint.setBlack(Integer.parseInt(commands[7].trim()));
				// Boolean.parseBoolean gives true only for 'true' in any letter case; any other
				// text, such as 'yes' or '1', stores false.
				paint.setMeasured(Boolean.parseBoolean(commands[8].trim()));
				paint.setWhite(Boolean.parseBoolean(commands[9].trim()));

				paintDAO.update(paint);
				System.out.println("-- Create Paint");
			}
		}
		catch (NumberFormatException e)
		{
			throw e;
		}
	}

	/**
	 * Fields: manufacturer id, name, cyan, magenta, yellow, black, measured, white, with no paint
	 * id. After inserting, it appends an INSERT PAINT line carrying the id insert leaves on the
	 * entity, so the paint can be recreated from the script with that id, and INSERT PAINT skips
	 * ids that exist. A missing manufacturer or a script that cannot be opened is only reported.
	 */
	private static void executeCreatePaint(String[] commands)
	{
		try
		{
			int manufacturerId = Integer.parseInt(commands[1].trim());
			ManufacturerDAO manufacturerDAO = new ManufacturerDAO();
			Manufacturer manufacturer = null;

			PaintDAO paintDAO = new PaintDAO();

			Paint paint;

			try
			{
				manufacturer = manufacturerDAO.findByPK(manufacturerId);

				paint = new Paint();
				paint.setManufacturer(manufacturer);
				paint.setName(commands[2].trim());

				paint.setCyan(Integer.parseInt(commands[3].trim()));
				paint.setMagenta(Integer.parseInt(commands[4].trim()));
				paint.setYellow(Integer.parseInt(commands[5].trim()));
				paint.setBlack(Integer.parseInt(commands[6].trim()));
				paint.setMeasured(Boolean.parseBoolean(commands[7].trim()));
				paint.setWhite(Boolean.parseBoolean(commands[8].trim()));

				// The script is opened first, so a paint is never stored without its replay line.
				ScriptFileWriter script = new ScriptFileWriter();
				paintDAO.insert(paint);

				script.println();
				script.println("// Manufacturer: " + paint.getManufacturer().getName());
				script.println("// " + paint.getName());
				// The name is written unquoted, so this line splits back into the ten fields
				// INSERT PAINT reads only while the name holds no comma.
				script.printf("INSERT PAINT, %d, %d, %s, %d, %d, %d, %d, %s, %s\n", paint.getManufacturer().getId(), paint.getId(),
						paint.getName(), paint.getCyan(), paint.getMagenta(), paint.getYellow(), paint.getBlack(),
						paint.isMeasured(), paint.isWhite());
				script.close();
				
			}
			catch (ObjectNotFoundException e)
			{
				System.out.println("-- Insert Paint: Manufacturer not exist");
			}
			catch (IOException e)
			{
				System.out.println("-- Cant update script file");
			}
		}
		catch (NumberFormatException e)
		{
			throw e;
		}		
	}

	/**
	 * Field: paint id. The paint's curve points are deleted before the paint, so none remain
	 * referring to it; an unknown id is reported as already deleted instead of failing, which lets
	 * the command be replayed.
	 */
	private static void executeDeletePaint(String[] commands)
	{
		try
		{
			PaintDAO paintDAO = new PaintDAO(_entityManager);

			int id = Integer.parseInt(commands[1].trim());
			Paint paint = paintDAO.findByPK(id);

			CurvePointDAO curvePointDAO = new CurvePointDAO(_entityManager);
			curvePointDAO.deleteAllByPaint(paint);

			paintDAO.delete(paint);

			System.out.println("-- Delete Paint executed");
		}
		catch (NumberFormatException e)
		{
			throw e;
		}
		catch (ObjectNotFoundException e)
		{
			System.out.println("-- Delete Paint: Paint already deleted");
		}
	}

	/**
	 * Fields: paint id, name, cyan, magenta, yellow, black, measured, white. Every field but the
	 * manufacturer is overwritten; both DAOs are built on the shared entity manager.
	 */
	private static void executeUpdatePaint(String[] commands) throws ObjectNotFoundException
	{
		int id = Integer.parseInt(commands[1].trim());
		Paint paint = new PaintDAO(_entityManager).findByPK(id);

		paint.setName(commands[2].trim());
		paint.setCyan(Integer.parseInt(commands[3].trim()));
		paint.setMagenta(Integer.parseInt(commands[4].trim()));
		paint.setYellow(Integer.parseInt(commands[5].trim()));
		paint.setBlack(Integer.parseInt(commands[6].trim()));
		paint.setMeasured(Boolean.parseBoolean(commands[7].trim()));
		paint.setWhite(Boolean.parseBoolean(commands[8].trim()));

		new PaintDAO(_entityManager).update(paint);
		
		System.out.println("-- Update Paint command executed");
	}

	/**
	 * Field: paint id. A new Paint with only its id set is passed, so no lookup is made here and
	 * an id without a paint raises no ObjectNotFoundException.
	 */
	private static void executeDeleteCurvePoint(String[] commands)
	{
		Paint paint = new Paint();
		paint.setId(Integer.parseInt(commands[1].trim()));
		new CurvePointDAO(_entityManager).deleteAllByPaint(paint);
		System.out.println("-- Delete Curve Point command executed");
	}

	/**
	 * Fields: paint id, percentage, cyan, magenta, yellow, black, with the paint referenced by id
	 * alone; e.g. 'INSERT CURVE POINT, 12, 50, 10, 20, 30, 0' adds the 50 percent point of paint
	 * 12.
	 */
	private static void executeInsertCurvePoint(String[] commands)
	{
		Paint paint = new Paint();
		paint.setId(Integer.parseInt(commands[1].trim()));

		CurvePoint curvePoint = new CurvePoint();
		curvePoint.setPaint(paint);
		curvePoint.setPercentage(Integer.parseInt(commands[2].trim()));
		curvePoint.setCyan(Integer.parseInt(commands[3].trim()));
		curvePoint.setMagenta(Integer.parseInt(commands[4].trim()));
		curvePoint.setYellow(Integer.parseInt(commands[5].trim()));
		curvePoint.setBlack(Integer.parseInt(commands[6].trim()));

		new CurvePointDAO(_entityManager).insert(curvePoint);
		System.out.println("-- Insert Curve Point command executed");
	}

}
