/*
 * Inserts manufacturers, paints and curve points through the no-argument DAOs, deletes them again,
 * and drives the Swing interface from the test thread. remove walks each manufacturer's paints and
 * deletes their curve points before the paint, and the paints before the manufacturer. waitFor
 * polls a condition through onEDT every 100 ms, and answerDialog builds on waitFor and find to
 * locate a showing JOptionPane and click one of its buttons. An action that opens a modal dialog
 * must be started with later, because onEDT blocks until the action returns; answerDialog is then
 * called to close the dialog.
 */
package com.zalbera.alquimia;

import com.zalbera.alquimia.dao.CurvePointDAO;
import com.zalbera.alquimia.dao.ManufacturerDAO;
import com.zalbera.alquimia.dao.ObjectNotFoundException;
import com.zalbera.alquimia.dao.PaintDAO;
import com.zalbera.alquimia.entity.CurvePoint;
import com.zalbera.alquimia.entity.Manufacturer;
import com.zalbera.alquimia.entity.Paint;
import com.zalbera.alquimia.util.GenerateRandomKey;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assert;

/**
 * Committed rows that every DAO can see, removed again by remove(); and helpers that wait for the
 * program, answer its dialogs and read its private fields.
 */
public class TestSupport {

	public static Manufacturer newManufacturer(boolean selected) {
		Manufacturer manufacturer = new Manufacturer();
		manufacturer.setName(GenerateRandomKey.generateGUID(null));
		manufacturer.setSelected(selected);
		new ManufacturerDAO().insert(manufacturer);
		return manufacturer;
	}

	public static Paint newPaint(Manufacturer manufacturer, String name, int cyan, int magenta, int yellow, int black,
			boolean IHave, boolean measured, boolean white) {
		// The seventh constructor argument is always false here, while the other flags are passed
		// through unchanged.
		Paint paint = new Paint(manufacturer, name, cyan, magenta, yellow, black, false, IHave, measured, white);
		new PaintDAO().insert(paint);
		return paint;
	}

	public static CurvePoint newCurvePoint(Paint paint, int percentage, int cyan, int magenta, int yellow, int black) {
		CurvePoint curvePoint = new CurvePoint();
		curvePoint.setPaint(paint);
		curvePoint.setPercentage(percentage);
		curvePoint.setCyan(cyan);
		curvePoint.setMagenta(magenta);
		curvePoint.setYellow(yellow);
		curvePoint.setBlack(black);
		new CurvePointDAO().insert(curvePoint);
		return curvePoint;
	}

	/** Deletes the manufacturers with their paints and curve points. */
	public static void remove(Manufacturer... manufacturers) {
		for (Manufacturer manufacturer : manufacturers) {
			PaintDAO paintDAO = new PaintDAO();
			// Each paint's curve points go first, then the paint, and the manufacturer last, so no
			// deleted row is still referenced by one that remains.
			for (Paint paint : paintDAO.findByManufacturerOrderByName(manufacturer)) {
				new CurvePointDAO().deleteAllByPaint(paint);
				paintDAO.delete(paint);
			}
			new ManufacturerDAO().delete(manufacturer);
		}
	}

	public static Paint reload(Paint paint) throws ObjectNotFoundException {
		// Looks the row up again by its id, so a test sees what is stored rather than the object
		// it already holds.
		return new PaintDAO().findByPK(paint.getId());
	}

	public static Manufacturer reload(Manufacturer manufacturer) throws ObjectNotFoundException {
		return new ManufacturerDAO().findByPK(manufacturer.getId());
	}

	/** Polls the condition, on the event thread, for up to the given seconds. */
	public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
		// The multiplication is done in long milliseconds, so 30 seconds gives an end 30000 ms
		// ahead with no int overflow.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!onEDT(condition)) {
			// The condition is tested before the deadline, so it runs at least once even with 0
			// seconds, and a condition that is already true never fails; Assert.fail throws, which
			// ends the loop.
			if (System.currentTimeMillis() > end) {
				Assert.fail("Timed out waiting for " + what);
			}
			// With 30 seconds this allows about 300 polls.
			Thread.sleep(100);
		}
	}

	public static <T> T onEDT(final Callable<T> callable) throws Exception {
		// The list carries the value out of the lambda; invokeAndWait returns only after the
		// runnable has run, so get(0) finds it.
		final List<T> result = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(callable.call());
			} catch (Exception e) {
				// A checked exception is wrapped here, and invokeAndWait reports it to the caller
				// as an InvocationTargetException.
				throw new RuntimeException(e);
			}
		});
		return result.get(0);
	}

	/** Runs on the event thread without waiting, for actions that open a modal dialog. */
	public static void later(final Callable<?> action) {
		// invokeLater returns at once, so the test thread stays free to answer the dialog; an
		// exception thrown here surfaces on the event thread, not in the caller.
		SwingUtilities.invokeLater(() -> {
			try {
				action.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Waits for a JOptionPane dialog, presses its button at the index (0 is Yes or OK) and returns
	 * its message.
	 */
	public static String answerDialog(final int button) throws Exception {
		final List<JOptionPane> panes = new ArrayList<JOptionPane>();
		// Only showing JDialog windows are searched, and panes stays empty until one holds a
		// JOptionPane; after that, the first pane found is the one answered.
		waitFor("a dialog", 30, () -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					panes.addAll(find(window, JOptionPane.class));
				}
			}
			return !panes.isEmpty();
		});
		return onEDT(() -> {
			// Buttons are indexed in component tree order; an index beyond the button count throws
			// IndexOutOfBoundsException. String.valueOf turns a non-string message into its
			// toString and a null one into "null".
			find(panes.get(0), JButton.class).get(button).doClick();
			return String.valueOf(panes.get(0).getMessage());
		});
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> find(Component component, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The search is depth-first with a parent listed before its children, so the result
		// follows tree order.
		if (type.isInstance(component)) {
			found.add((T) component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field inherited from a
		// superclass gives NoSuchFieldException; a wrong T shows up later as a ClassCastException
		// where the caller uses the value.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}
}
