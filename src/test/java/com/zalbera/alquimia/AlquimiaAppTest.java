/*
 * End-to-end tests of the main window. setUp creates manufacturer A, flagged selected, with
 * Branco, Magenta (plus a curve point at 50) and Amarelo, and manufacturer B with Ciano, then
 * waits for the new FrameColor to show. The tests reach the window's private parts by field name
 * and act on them through onEDT, or through later when a modal dialog will block. They then check
 * the widgets and, through reload, the database. tearDown cancels any mixture run, waits for it to
 * stop, closes the window and removes both manufacturers.
 */
package com.zalbera.alquimia;

import static com.zalbera.alquimia.TestSupport.answerDialog;
import static com.zalbera.alquimia.TestSupport.field;
import static com.zalbera.alquimia.TestSupport.find;
import static com.zalbera.alquimia.TestSupport.later;
import static com.zalbera.alquimia.TestSupport.onEDT;
import static com.zalbera.alquimia.TestSupport.reload;
import static com.zalbera.alquimia.TestSupport.waitFor;

import com.zalbera.alquimia.entity.Manufacturer;
import com.zalbera.alquimia.entity.Mixture;
import com.zalbera.alquimia.entity.Paint;
import com.zalbera.alquimia.ga.CMYK;
import com.zalbera.alquimia.ga.TransmuterGA;
import com.zalbera.alquimia.view.FormulaPanelController;
import com.zalbera.alquimia.view.FrameColor;
import com.zalbera.alquimia.view.PaintRenderer;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.pushingpixels.substance.api.skin.SubstanceSaharaLookAndFeel;

/**
 * Starts the window through AlquimiaApp.main over a committed catalogue of two manufacturers and
 * drives it as a user would.
 */
public class AlquimiaAppTest {
	private Manufacturer _manufacturerA;
	private Manufacturer _manufacturerB;
	private Paint _white;
	private Paint _magenta;
	private Paint _yellow;
	private Paint _cyanB;

	private FrameColor _frame;
	/**
	 * Typed as Object because only its fields are read, by name.
	 */
	private Object _panel;
	private JTable _tableAllPaints;
	private JTable _tableToMixture;
	private JTextArea _textAreaResult;

	@Before
	public void setUp() throws Exception {
		_manufacturerA = TestSupport.newManufacturer(true);
		_manufacturerB = TestSupport.newManufacturer(false);
		_white = TestSupport.newPaint(_manufacturerA, "Branco", 0, 0, 0, 0, false, false, true);
		_magenta = TestSupport.newPaint(_manufacturerA, "Magenta", 0, 100, 0, 0, false, true, false);
		TestSupport.newCurvePoint(_magenta, 50, 0, 60, 0, 0);
		_yellow = TestSupport.newPaint(_manufacturerA, "Amarelo", 0, 0, 100, 0, true, false, false);
		_cyanB = TestSupport.newPaint(_manufacturerB, "Ciano", 100, 0, 0, 0, false, false, false);

		// Frames left from earlier tests are excluded, so the wait picks only the window this
		// setUp opened.
		final List<Frame> before = Arrays.asList(Frame.getFrames());
		AlquimiaApp.main(new String[0]);
		waitFor("the window", 30, () -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof FrameColor && frame.isShowing() && !before.contains(frame)) {
					_frame = (FrameColor) frame;
				}
			}
			return _frame != null;
		});
		_panel = field(_frame, "_mixturePanel");
		_tableAllPaints = field(_panel, "_tableAllPaints");
		_tableToMixture = field(_panel, "_tableToMixture");
		_textAreaResult = field(_panel, "_textAreaResult");
	}

	@After
	public void tearDown() throws Exception {
		try {
			// Cancelling and then waiting until Criar Mistura is enabled again makes sure no run
			// still uses the data. The finally block closes the window and removes the data even
			// if that wait fails.
			click("Cancelar");
			waitFor("the run to end", 30, () -> button("Criar Mistura").isEnabled());
		} finally {
			_frame.dispose();
			TestSupport.remove(_manufacturerA, _manufacturerB);
		}
	}

	@Test
	public void testWindowShowsSelectedManufacturerAndItsPaints() throws Exception {
		Assert.assertTrue(UIManager.getLookAndFeel() instanceof SubstanceSaharaLookAndFeel);
		JComboBox combo = field(_panel, "_comboManufacturer");
		// The combo starts on the manufacturer whose selected flag is true.
		Assert.assertEquals(_manufacturerA, combo.getSelectedItem());
		Assert.assertTrue(((DefaultComboBoxModel) combo.getModel()).getIndexOf(_manufacturerB) >= 0);

		Assert.assertEquals(names("Amarelo", "Branco", "Magenta"), names(_tableAllPaints));
		Assert.assertEquals(0, _tableToMixture.getRowCount());

		// The "Cor" column shows each paint's own colour.
		int row = rowOf(_tableAllPaints, _magenta);
		Assert.assertTrue(_tableAllPaints.getCellRenderer(row, 0) instanceof PaintRenderer);
		// Magenta's CMYK 0, 100, 0, 0 comes out as Color.MAGENTA, RGB 255, 0, 255.
		Assert.assertEquals(Color.MAGENTA,
				_tableAllPaints.prepareRenderer(_tableAllPaints.getCellRenderer(row, 0), row, 0).getBackground());
	}

	@Test
	public void testTargetColourReachesSwatchesAndController() throws Exception {
		final JTabbedPane tabbedPane = field(_panel, "_tabbedPane");
		final List<Boolean> onEventThread = new ArrayList<Boolean>();
		onEDT(() -> {
			// Tab 3 is chosen before the listener is added, so the listener records only the
			// timer's later switch to tab 1.
			tabbedPane.setSelectedIndex(3);
			tabbedPane.addChangeListener(event -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
			((JColorChooser) field(_frame, "_color")).setColor(Color.RED);
			return null;
		});
		final Object controller = field(_panel, "_controller");
		// Red, RGB 255, 0, 0, is C 0, M 100, Y 100, K 0.
		final CMYK red = new CMYK(0, 100, 100, 0);
		// The colour reaches the controller through a timer, so the test polls for it rather than
		// checking at once.
		waitFor("the timer", 5, () -> red.equals(field(controller, "_colorToCreate")));
		Assert.assertEquals(red, field(field(_panel, "_colorToCreateSelection"), "_cmyk"));
		Assert.assertEquals(red, field(field(_panel, "_colorToCreateResult"), "_cmyk"));
		Assert.assertEquals(1, tabbedPane.getSelectedIndex());
		// The timer hands the colour to the window on the event thread.
		Assert.assertEquals(Arrays.asList(true), onEventThread);
	}

	@Test
	public void testChoosingPaintsIsStored() throws Exception {
		// A double click moves a paint between the tables and saves its selected flag.
		doubleClick(_tableAllPaints, _magenta);
		Assert.assertEquals(names("Magenta"), names(_tableToMixture));
		Assert.assertEquals(names("Amarelo", "Branco"), names(_tableAllPaints));
		Assert.assertTrue(reload(_magenta).isSelected());

		doubleClick(_tableToMixture, _magenta);
		Assert.assertEquals(0, _tableToMixture.getRowCount());
		Assert.assertFalse(reload(_magenta).isSelected());

		// Given the flags set in setUp, Medidas no Colorímetro picks only Magenta and Que tenho
		// picks only Amarelo, while Todas adds every paint of the manufacturer.
		click("Medidas no Colorímetro");
		Assert.assertEquals(names("Magenta"), names(_tableToMixture));
		click("Retirar Todas");
		click("Que tenho");
		Assert.assertEquals(names("Amarelo"), names(_tableToMixture));
		click("Todas");
		Assert.assertEquals(names("Amarelo", "Branco", "Magenta"), names(_tableToMixture));
		Assert.assertTrue(reload(_white).isSelected());
		click("Retirar Todas");
		Assert.assertEquals(3, _tableAllPaints.getRowCount());
		Assert.assertFalse(reload(_white).isSelected());

		// The "Tenho" checkbox writes through the table model, as its editor does.
		onEDT(() -> {
			// View column 1 is the checkbox column here, since no column has been moved yet.
			_tableAllPaints.setValueAt(Boolean.TRUE, rowOf(_tableAllPaints, _white), 1);
			return null;
		});
		Assert.assertTrue(reload(_white).isIHave());

		// Dragging a header moves a column on screen only.
		onEDT(() -> {
			_tableAllPaints.moveColumn(2, 0);
			return null;
		});
		// This still works because rowOf converts model column 0 to its view position and
		// doubleClick uses only the row's y coordinate.
		doubleClick(_tableAllPaints, _white);
		Assert.assertTrue(reload(_white).isSelected());
	}

	@Test
	public void testSwitchingManufacturer() throws Exception {
		final JComboBox combo = field(_panel, "_comboManufacturer");
		onEDT(() -> {
			// Choosing B moves the selected flag from A to B in the database.
			combo.setSelectedItem(_manufacturerB);
			return null;
		});
		Assert.assertEquals(names("Ciano"), names(_tableAllPaints));
		Assert.assertFalse(reload(_manufacturerA).isSelected());
		Assert.assertTrue(reload(_manufacturerB).isSelected());

		// With paints in the mixture it asks; No reloads both tables from the new manufacturer.
		doubleClick(_tableAllPaints, _cyanB);
		// later is used because the question dialog is modal and would block onEDT; answerDialog
		// then replies from the test thread.
		later(() -> {
			combo.setSelectedItem(_manufacturerA);
			return null;
		});
		Assert.assertTrue(answerDialog(1).startsWith("Manter as tintas de outra linha?"));
		// The tables reload after the dialog closes, so the test waits for it.
		waitFor("the paints of A", 10, () -> _tableAllPaints.getRowCount() == 3);
		Assert.assertEquals(0, _tableToMixture.getRowCount());

		// Yes keeps the mixture and lists the other manufacturer's paints.
		doubleClick(_tableAllPaints, _magenta);
		later(() -> {
			combo.setSelectedItem(_manufacturerB);
			return null;
		});
		answerDialog(0);
		waitFor("the paints of B", 10, () -> _tableAllPaints.getRowCount() == 1);
		Assert.assertEquals(names("Magenta"), names(_tableToMixture));
	}

	@Test
	public void testCreateMixture() throws Exception {
		// With no paints chosen, the run is refused with a message.
		clickLater("Criar Mistura");
		Assert.assertEquals("Selecione algumas cores para misturar", answerDialog(0));

		doubleClick(_tableAllPaints, _magenta);
		doubleClick(_tableAllPaints, _yellow);

		// A distance that is not an integer starts nothing.
		((JTextField) field(_panel, "_fieldMaxError")).setText("dez");
		clickLater("Criar Mistura");
		Assert.assertEquals("O campo Máximo Erro deve ser inteiro", answerDialog(0));
		// Waits long enough that a run started by mistake would already have disabled the button.
		Thread.sleep(500);
		Assert.assertTrue(button("Criar Mistura").isEnabled());
		Assert.assertEquals("", _textAreaResult.getText());
		((JTextField) field(_panel, "_fieldMaxError")).setText("10");

		((JColorChooser) field(_frame, "_color")).setColor(Color.RED);
		// Lets the timer pass red to the controller before the run starts.
		Thread.sleep(1500);
		onEDT(() -> {
			for (JRadioButton radio : find(_frame, JRadioButton.class)) {
				if (radio.getText().equals("* Interpolada")) {
					radio.doClick();
				}
			}
			return null;
		});
		click("Criar Mistura");
		// The button stays disabled while the run goes on.
		Assert.assertFalse(button("Criar Mistura").isEnabled());
		// The run may take long, hence the long wait.
		waitFor("the mixture", 300, () -> button("Criar Mistura").isEnabled());

		String log = _textAreaResult.getText();
		Assert.assertTrue(log, log.contains(">> Resultado em %"));
		Assert.assertTrue(log, log.contains(">> Para 20ml"));
		Assert.assertTrue(log, log.contains(">> Melhor até 15 gotas"));
		// Choosing * Interpolada sets the transmuter's method to 3.
		Assert.assertEquals(3, ((TransmuterGA) field(field(_panel, "_controller"), "_transmuterGA")).getMethod());
		CMYK found = field(field(_panel, "_colorFound"), "_cmyk");
		// The swatch shows the colour of the final result.
		Assert.assertTrue(log, log.substring(log.lastIndexOf("Cor encontrada: ")).startsWith("Cor encontrada: " + found));
		// The result reaches the "Fórmula" table.
		DefaultTableModel formula = FormulaPanelController.getInstance().getTableMixtureModel();
		Assert.assertTrue(formula.getRowCount() > 0);
		// The first formula cell ends with a colon and the manufacturer's name.
		Assert.assertTrue(formula.getValueAt(0, 0).toString().endsWith(":" + _manufacturerA.getName()));
	}

	@Test
	public void testCancelStopsTheRun() throws Exception {
		doubleClick(_tableAllPaints, _magenta);
		doubleClick(_tableAllPaints, _yellow);
		final Object controller = field(_panel, "_controller");
		// Waits until the timer has given the controller a target colour, so that Criar Mistura
		// has one to use.
		waitFor("the target colour", 5, () -> field(controller, "_colorToCreate") != null);
		click("Criar Mistura");
		// Tintas: in the log shows the run has begun, so Cancelar then stops a job that is
		// running.
		waitFor("the run", 30, () -> _textAreaResult.getText().contains("Tintas:"));
		click("Cancelar");
		waitFor("the cancel", 30, () -> button("Criar Mistura").isEnabled());
		Assert.assertTrue(_textAreaResult.getText().contains("Operação cancelada pelo usuário"));
		Assert.assertFalse(button("Cancelar").isEnabled());
	}

	@Test
	public void testFormulaRescalesToQuantity() throws Exception {
		ArrayList<Mixture> mixtures = new ArrayList<Mixture>();
		mixtures.add(new Mixture(null, null, _magenta, 0.25));
		mixtures.add(new Mixture(null, null, _yellow, 0.75));
		// The controller is one shared instance, so the test sets its mixture directly.
		FormulaPanelController.getInstance().setMixture(mixtures);
		// At the default 20 ml, shares of 0.25 and 0.75 give 5 and 15 ml.
		Assert.assertEquals(Arrays.asList(5.0f, 15.0f), quantities());

		JTabbedPane tabbedPane = field(_panel, "_tabbedPane");
		// Tab 3 holds the formula panel.
		final Object formulaPanel = tabbedPane.getComponentAt(3);
		final JButton update = field(formulaPanel, "_buttonUpdate");
		((JTextField) field(formulaPanel, "_fieldMl")).setText("40");
		onEDT(() -> {
			update.doClick();
			return null;
		});
		// At 40 ml the same shares give 10 and 30 ml.
		Assert.assertEquals(Arrays.asList(10.0f, 30.0f), quantities());

		((JTextField) field(formulaPanel, "_fieldMl")).setText("muito");
		// later is needed because the error dialog is modal.
		later(() -> {
			update.doClick();
			return null;
		});
		Assert.assertEquals("Digite apenas números", answerDialog(0));
	}

	private static List<Float> quantities() {
		// Sorted so that the check does not depend on the table's row order.
		DefaultTableModel model = FormulaPanelController.getInstance().getTableMixtureModel();
		List<Float> quantities = new ArrayList<Float>();
		for (int row = 0; row < model.getRowCount(); row++) {
			quantities.add((Float) model.getValueAt(row, 1));
		}
		Collections.sort(quantities);
		return quantities;
	}

	private JButton button(String text) {
		for (JButton button : find(_frame, JButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		// A missing button fails the test and names the text it looked for.
		throw new AssertionError("No button " + text);
	}

	/**
	 * Waits until the click has been handled on the event thread, so it suits only clicks that
	 * open no modal dialog.
	 */
	private void click(final String text) throws Exception {
		onEDT(() -> {
			button(text).doClick();
			return null;
		});
	}

	/**
	 * Returns at once, for clicks that open a modal dialog the test then answers.
	 */
	private void clickLater(final String text) {
		later(() -> {
			button(text).doClick();
			return null;
		});
	}

	private static int rowOf(JTable table, Paint paint) {
		for (int row = 0; row < table.getRowCount(); row++) {
			// Model column 0 holds the Paint, and converting it to its view index keeps this
			// working after columns are moved. Paints are matched by id because the table holds
			// other instances than the test.
			if (((Paint) table.getValueAt(row, table.convertColumnIndexToView(0))).getId().equals(paint.getId())) {
				return row;
			}
		}
		throw new AssertionError("No row for " + paint.getName());
	}

	private static void doubleClick(final JTable table, final Paint paint) throws Exception {
		onEDT(() -> {
			int row = rowOf(table, paint);
			// The row is selected first, as a real click would leave it, before the click event is
			// sent.
			table.setRowSelectionInterval(row, row);
			// Click count 2, at x 5 and 2 pixels into the row's cell in column 2, makes this a
			// double click; the event goes straight to the table's listeners.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5,
					table.getCellRect(row, 2, true).y + 2, 2, false));
			return null;
		});
	}

	private static List<String> names(String... names) {
		return Arrays.asList(names);
	}

	private static List<String> names(JTable table) {
		List<String> names = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Reads view column 0, so it expects the Paint column to be first on screen.
			names.add(((Paint) table.getValueAt(row, 0)).getName());
		}
		Collections.sort(names);
		return names;
	}
}
