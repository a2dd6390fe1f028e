/*
 * Tests AlquimiaDatabaseUpdaterApp, which reads the update script file, asks for confirmation and
 * applies the commands to the database. Each test writes a script, starts main on a separate
 * thread, answers the dialogs through TestSupport.answerDialog, joins the thread and then checks
 * the database. setUp builds a manufacturer with the paints Azul and Velha, each with one curve
 * point at 50. tearDown removes that manufacturer, any Linha Nova manufacturer a script created,
 * and the script file.
 */
import com.zalbera.alquimia.TestSupport;
import com.zalbera.alquimia.dao.CurvePointDAO;
import com.zalbera.alquimia.dao.ManufacturerDAO;
import com.zalbera.alquimia.dao.ObjectNotFoundException;
import com.zalbera.alquimia.dao.PaintDAO;
import com.zalbera.alquimia.entity.CurvePoint;
import com.zalbera.alquimia.entity.Manufacturer;
import com.zalbera.alquimia.entity.Paint;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs main on its own thread and answers its dialogs as a user would.
 */
public class AlquimiaDatabaseUpdaterAppTest {
	private static final File SCRIPT = new File("alquimia_database_update.script");

	private Manufacturer _manufacturer;
	private Paint _paint;
	private Paint _paintToDelete;

	@Before
	public void setUp() {
		_manufacturer = TestSupport.newManufacturer(false);
		_paint = TestSupport.newPaint(_manufacturer, "Azul", 100, 50, 0, 0, false, false, false);
		TestSupport.newCurvePoint(_paint, 50, 60, 30, 0, 0);
		_paintToDelete = TestSupport.newPaint(_manufacturer, "Velha", 1, 1, 1, 1, false, false, false);
		TestSupport.newCurvePoint(_paintToDelete, 50, 1, 1, 1, 1);
	}

	@After
	public void tearDown() {
		for (Manufacturer manufacturer : new ManufacturerDAO().findAllOrderByName()) {
			if (manufacturer.getName().equals("Linha Nova")) {
				TestSupport.remove(manufacturer);
			}
		}
		TestSupport.remove(_manufacturer);
		SCRIPT.delete();
	}

	private Thread start(String script) throws Exception {
		Files.write(SCRIPT.toPath(), script.getBytes(StandardCharsets.UTF_8));
		// main runs off the test thread because its dialogs block until answered, and the test
		// answers them from its own thread.
		Thread thread = new Thread(() -> AlquimiaDatabaseUpdaterApp.main(new String[0]));
		thread.start();
		return thread;
	}

	private String names() {
		StringBuilder names = new StringBuilder();
		for (Paint paint : new PaintDAO().findByManufacturerOrderByName(_manufacturer)) {
			names.append(paint.getName()).append(paint.buildCMYK()).append(paint.isMeasured()).append(paint.isWhite()).append(";");
		}
		return names.toString();
	}

	@Test
	public void testYesAppliesEveryCommand() throws Exception {
		int manufacturerId = _manufacturer.getId();
		// Comment and blank lines are mixed into the script, and the run still succeeds.
		Thread thread = start("// Manufacturer\n"
				+ "INSERT MANUFACTURER, 999999, Linha Nova\n"
				+ "INSERT PAINT, " + manufacturerId + ", 999999, Inserida, 1, 2, 3, 4, true, false\n"
				+ "CREATE PAINT, " + manufacturerId + ", Criada, 5, 6, 7, 8, false, true\n"
				+ "\n"
				+ "UPDATE PAINT, " + _paint.getId() + ", Azul Claro, 50, 25, 0, 0, true, false\n"
				+ "DELETE CURVE POINT, " + _paint.getId() + "\n"
				+ "INSERT CURVE POINT, " + _paint.getId() + ", 40, 30, 15, 0, 0\n"
				+ "DELETE PAINT, " + _paintToDelete.getId() + "\n"
				+ "APAGAR TUDO, 1\n");
		// Answer 0 confirms the update. The second dialog reports success even though the script
		// also holds the APAGAR TUDO line.
		Assert.assertTrue(TestSupport.answerDialog(0).startsWith("Esse programa irá atualizar seu banco de dados."));
		Assert.assertEquals("Atualização feita com sucesso!", TestSupport.answerDialog(0));
		// join makes sure main has finished before the database and the file are checked.
		thread.join();

		// Paints come back sorted by name: Velha is gone, Azul was renamed and changed, and both
		// the inserted and the created paint are present with their flags.
		Assert.assertEquals("Azul ClaroC:  50.00 | M:  25.00 | Y:   0.00 | K:   0.00 truefalse;"
				+ "CriadaC:   5.00 | M:   6.00 | Y:   7.00 | K:   8.00 falsetrue;"
				+ "InseridaC:   1.00 | M:   2.00 | Y:   3.00 | K:   4.00 truefalse;", names());
		List<CurvePoint> curvePoints = new CurvePointDAO().findByPaintOrderByPercentage(_paint);
		// DELETE CURVE POINT removed the point at 50, so only the one inserted at 40 remains.
		Assert.assertEquals(1, curvePoints.size());
		Assert.assertEquals("C:  30.00 | M:  15.00 | Y:   0.00 | K:   0.00 ", curvePoints.get(0).buildCMYK().toString());
		try {
			TestSupport.reload(_paintToDelete);
			Assert.fail("The paint was not deleted");
		} catch (ObjectNotFoundException e) {
			Assert.assertNotNull(e);
		}
		// CREATE PAINT appends the INSERT PAINT line that replays it elsewhere.
		String script = new String(Files.readAllBytes(SCRIPT.toPath()), StandardCharsets.UTF_8);
		Assert.assertTrue(script, script.endsWith(", Criada, 5, 6, 7, 8, false, true\n"));
		// The created paint's id comes from the database, so only the start and end of its line
		// are checked.
		Assert.assertTrue(script, script.contains("INSERT PAINT, " + manufacturerId + ", "));
		Assert.assertTrue(new ManufacturerDAO().findAllOrderByName().toString().contains("Linha Nova"));
	}

	@Test
	public void testBadLineEndsTheRunWithItsError() throws Exception {
		// Manufacturer id -1 makes this insert fail.
		String line = "INSERT PAINT, -1, 999998, Sem Linha, 1, 2, 3, 4, false, false";
		Thread thread = start(line + "\n");
		TestSupport.answerDialog(0);
		// The error dialog ends with a newline and the offending line, placed after the error
		// message.
		Assert.assertTrue(TestSupport.answerDialog(0).endsWith("\n" + line));
		thread.join();

		// A field that is not a number: the lines before it are not committed either.
		line = "INSERT PAINT, " + _manufacturer.getId() + ", 999998, Sem Numero, 1, dois, 3, 4, false, false";
		thread = start("DELETE PAINT, " + _paintToDelete.getId() + "\n" + line + "\n");
		TestSupport.answerDialog(0);
		Assert.assertEquals("For input string: \"dois\"\n" + line, TestSupport.answerDialog(0));
		thread.join();
		Assert.assertEquals("Velha", TestSupport.reload(_paintToDelete).getName());
	}

	@Test
	public void testNoChangesNothing() throws Exception {
		Thread thread = start("INSERT MANUFACTURER, 999999, Linha Nova\nDELETE PAINT, " + _paintToDelete.getId() + "\n");
		// Answer 1 declines the confirmation; no further dialog is answered, and the thread ends
		// on its own.
		TestSupport.answerDialog(1);
		thread.join();

		// Neither the insert nor the delete was applied.
		Assert.assertFalse(new ManufacturerDAO().findAllOrderByName().toString().contains("Linha Nova"));
		Assert.assertEquals("Velha", TestSupport.reload(_paintToDelete).getName());
	}
}
