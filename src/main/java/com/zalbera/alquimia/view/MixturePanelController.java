package com.zalbera.alquimia.view;

import com.zalbera.alquimia.dao.ManufacturerDAO;
import com.zalbera.alquimia.dao.PaintDAO;
import com.zalbera.alquimia.entity.Manufacturer;
import com.zalbera.alquimia.entity.Mixture;
import com.zalbera.alquimia.entity.Paint;
import com.zalbera.alquimia.ga.CMYK;
import com.zalbera.alquimia.ga.PaintGA;
import com.zalbera.alquimia.ga.TransmuterGA;
import com.zalbera.alquimia.ga.TransmuterGAObserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Moves paints between the all-paints table and the to-mixture table, persisting each change, and
 * runs TransmuterGA on a worker thread. The observer callbacks arrive on that thread, so each one
 * passes its UI work to the event thread with invokeAndWait.
 */
public class MixturePanelController implements TransmuterGAObserver
{
	private static final int COL_PAINT_INDEX = 0;
	private static final int COL_I_HAVE_INDEX = 1;

	/**
	 * Mirrors the paints in the to-mixture table: addRowToMixture adds to it and addRowAllPaints
	 * removes from it.
	 */
	private ArrayList<Paint> _paintsToUse = null;

	private CMYK _colorToCreate = null;
	private CMYK _colorFound;
	private MixturePanelListener _listener;
	private DefaultTableModel _modelAllPaints;
	private DefaultTableModel _modelToMixture;
	private Manufacturer _manufacturer;
	private ManufacturerDAO _manufacturerDAO;
	private PaintDAO _paintDAO;
	private TransmuterGA _transmuterGA;
	private String _lastInformation;
	private int _currentProgressValue;
	/**
	 * Ranges from 1 to 4 and is set by the method radio buttons; the default 1 matches
	 * "InterpolationSum".
	 */
	private int _method = 1;

	public MixturePanelController(MixturePanelListener listener)
	{
		_listener = listener;

		_paintsToUse = new ArrayList<Paint>();

		_manufacturerDAO = new ManufacturerDAO();
		_paintDAO = new PaintDAO();

		_transmuterGA = new TransmuterGA();
		_transmuterGA.setObserver(this);
	}

	/**
	 * The first manufacturer flagged selected becomes current; if none is flagged, the first by
	 * name does. An empty list throws at get(0).
	 */
	public List<Manufacturer> getAllManufacturer()
	{
		List<Manufacturer> manufacturers = _manufacturerDAO.findAllOrderByName();
		_manufacturer = manufacturers.get(0);

		for (Manufacturer manufacturer : manufacturers)
		{
			if (manufacturer.isSelected())
			{
				_manufacturer = manufacturer;
				break;
			}
		}

		return manufacturers;
	}

	public DefaultTableModel getTableAllPaintsModel()
	{
		if (_modelAllPaints == null)
		{
			_modelAllPaints = new DefaultTableModel()
			{
				private static final long serialVersionUID = 1L;

				// JTable picks its renderer and editor from this class, so "Tenho" shows as a
				// checkbox. The class is taken from row 0; an empty table falls back to Object.
				@Override
				public Class getColumnClass(int columnIndex)
				{
					if (getRowCount() > 0)
					{
						return getValueAt(0, columnIndex).getClass();
					}

					return super.getColumnClass(columnIndex);
				}

				@Override
				public boolean isCellEditable(int row, int col)
				{
					if (col == COL_I_HAVE_INDEX)
					{
						return true;
					}

					return false;
				}

				// The cell is written first, then the paint in column 0 is updated and persisted.
				// Only "Tenho" is editable.
				@Override
				public void setValueAt(Object aValue, int row, int column)
				{
					super.setValueAt(aValue, row, column);

					if (column == COL_I_HAVE_INDEX)
					{
						Paint paint = (Paint) _modelAllPaints.getValueAt(row, COL_PAINT_INDEX);
						paint.setIHave((Boolean) aValue);
						_paintDAO.update(paint);
					}
				}
			};

			_modelAllPaints.setColumnIdentifiers(new String[]
			{
				"Cor", "Tenho", "Nome", "C", "M", "Y", "K"
			});

			updateTableAllPaints();
		}

		return _modelAllPaints;
	}

	private void updateTableAllPaints()
	{
		_modelAllPaints.setRowCount(0);

		ArrayList<Paint> paints = (new ArrayList<Paint>(_manufacturer.getPaints()));

		for (Paint paint : paints)
		{
			if (!paint.isSelected())
			{
				addRowAllPaints(paint);
			}
		}
	}

	/**
	 * Keeps the mixture table and _paintsToUse as they are, and lists only the new manufacturer's
	 * paints that are not already in the mix.
	 */
	private void updateTableAllPaintsJoinManufacturer()
	{
		_modelAllPaints.setRowCount(0);

		ArrayList<Paint> paints = (new ArrayList<Paint>(_manufacturer.getPaints()));

		for (Paint paint : paints)
		{
			if (!_paintsToUse.contains(paint))
			{
				addRowAllPaints(paint);
			}
		}
	}

	/**
	 * Drops the paint from _paintsToUse even when it belongs to another manufacturer and so gets
	 * no row here.
	 */
	private void addRowAllPaints(Paint paint)
	{
		_paintsToUse.remove(paint);

		if (paint.getManufacturer().getId() == _manufacturer.getId())
		{
			_modelAllPaints.addRow(new Object[]
			{
				paint,
				paint.isIHave(),
				paint.getName() + (paint.isMeasured() ? "[MC]" : ""),
				paint.getCyan(),
				paint.getMagenta(),
				paint.getYellow(),
				paint.getBlack()
			});
		}
	}

	public DefaultTableModel getTableToMixtureModel()
	{
		if (_modelToMixture == null)
		{
			_modelToMixture = new DefaultTableModel()
			{
				private static final long serialVersionUID = 1L;

				@Override
				public Class getColumnClass(int columnIndex)
				{
					if (getRowCount() > 0)
					{
						return getValueAt(0, columnIndex).getClass();
					}

					return super.getColumnClass(columnIndex);
				}

				@Override
				public boolean isCellEditable(int row, int col)
				{
					if (col == COL_I_HAVE_INDEX)
					{
						return true;
					}

					return false;
				}

				@Override
				public void setValueAt(Object aValue, int row, int column)
				{
					super.setValueAt(aValue, row, column);

					if (column == COL_I_HAVE_INDEX)
					{
						Paint paint = (Paint) _modelToMixture.getValueAt(row, COL_PAINT_INDEX);
						paint.setIHave((Boolean) aValue);
						_paintDAO.update(paint);
					}
				}
			};

			_modelToMixture.setColumnIdentifiers(new String[]
			{
				"Cor", "Tenho", "Nome", "Fabricante", "C", "M", "Y", "K"
			});

			updateTableToMixture();
		}

		return _modelToMixture;
	}

	private void updateTableToMixture()
	{
		_modelToMixture.setRowCount(0);

		ArrayList<Paint> paints = (new ArrayList<Paint>(_manufacturer.getPaints()));

		for (Paint paint : paints)
		{
			if (paint.isSelected())
			{
				addRowToMixture(paint);
			}
		}
	}

	private void addRowToMixture(Paint paint)
	{
		_paintsToUse.add(paint);
		_modelToMixture.addRow(new Object[]
		{
			paint,
			paint.isIHave(),
			paint.getName() + (paint.isMeasured() ? " [MC]" : ""),
			paint.getManufacturer().getName(),
			paint.getCyan(),
			paint.getMagenta(),
			paint.getYellow(),
			paint.getBlack()
		});
	}

	public MouseListener getTableAllPaintsMouseListener()
	{
		return new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				doTableAllPaintsClicked(event);
			}
		};
	}

	private void doTableAllPaintsClicked(MouseEvent event)
	{
		// Reacts to double clicks only. The row is mapped from view to model because the table can
		// be sorted.
		if (event.getClickCount() > 1)
		{
			JTable source = (JTable) event.getSource();
			int selectedRow = source.convertRowIndexToModel(source.getSelectedRow());

			Paint paint = (Paint) _modelAllPaints.getValueAt(selectedRow, COL_PAINT_INDEX);
			paint.setSelected(true);
			_paintDAO.update(paint);

			_modelAllPaints.removeRow(selectedRow);

			addRowToMixture(paint);
		}
	}

	public MouseListener getTableToMixtureMouseListener()
	{
		return new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				doTableToMixtureClicked(event);
			}
		};
	}

	private void doTableToMixtureClicked(MouseEvent event)
	{
		if (event.getClickCount() > 1)
		{
			JTable source = (JTable) event.getSource();
			int selectedRow = source.convertRowIndexToModel(source.getSelectedRow());

			Paint paint = (Paint) _modelToMixture.getValueAt(selectedRow, COL_PAINT_INDEX);
			paint.setSelected(false);
			_paintDAO.update(paint);

			_modelToMixture.removeRow(selectedRow);

			addRowAllPaints(paint);
		}
	}

	public void setColorToCreate(CMYK colorToCreate)
	{
		// The tab switches only when the color differs from the current one.
		if (_colorToCreate == null || !_colorToCreate.equals(colorToCreate))
		{
			_colorToCreate = colorToCreate;
			_listener.setVisibleTab(1);
		}
	}

	public ActionListener getButtonGenerateActionListener()
	{
		return new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				doButtonGenerateActionListener();
			}
		};
	}

	private void doButtonGenerateActionListener()
	{
		// Only paints still flagged selected are sent to the GA.
		ArrayList<PaintGA> listPaintsGA = new ArrayList<PaintGA>();

		for (Paint paint : _paintsToUse)
		{
			if (paint.isSelected())
			{
				PaintGA paintGA = new PaintGA(paint);
				listPaintsGA.add(paintGA);
			}
		}

		if (listPaintsGA.isEmpty())
		{
			_listener.showErrorMessage("Selecione algumas cores para misturar");
		}
		else
		{
			_transmuterGA.setListPaints(listPaintsGA);
			_transmuterGA.setMaxError(_listener.getMaxError());
			_transmuterGA.setMethod(_method);

			_listener.setColorFound(new CMYK(0.0, 0.0, 0.0, 0.0));
			_listener.setVisibleTab(2);

			_listener.appendInformation("");
			_listener.appendInformation("===========================================");
			_listener.appendInformation("");

			(new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Runs off the event thread, and hands the result back to it. A null result
					// returns to tab 1 and clears the running state; any other result goes to
					// FormulaPanelController.
					final ArrayList<Mixture> listMixtures = _transmuterGA.transmute(_colorToCreate);

					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							if (listMixtures != null)
							{
								FormulaPanelController.getInstance().setMixture(listMixtures);
							}
							else
							{
								_listener.setVisibleTab(1);
								_listener.setRunning(false);
							}
						}
					});
				}
			})).start();

			_listener.setRunning(true);
		}
	}

	@Override
	public void informationAppended(String information)
	{
		// The message is kept in a field for the runnable to read. invokeAndWait blocks the worker
		// until the message is shown, so the next one cannot overwrite it first. Failures are only
		// printed, and the GA continues.
		_lastInformation = information;

		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				@Override
				public void run()
				{
					_listener.appendInformation(_lastInformation);
				}
			});
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void progressChanged(int value)
	{
		// Gives the percent of the maximum iteration; for example, 50 of 200 gives 25. Only a
		// changed percent is pushed, so the event thread is not called on every iteration.
		int progressValue = Math.round((value * 100f / _transmuterGA.getMaxIteration()));

		if (_currentProgressValue != progressValue)
		{
			_currentProgressValue = progressValue;

			try
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						_listener.changeProgressValue(_currentProgressValue);
					}
				});
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void jobDone()
	{
		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				@Override
				public void run()
				{
					_listener.setRunning(false);
				}
			});
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void colorFound(CMYK colorFound)
	{
		_colorFound = colorFound;

		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				@Override
				public void run()
				{
					_listener.setColorFound(_colorFound);
				}
			});
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}

	public ActionListener getComboManufacturerActionListener()
	{
		return new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				doComboManufacturerActionPerformed(event);
			}
		};
	}

	private void doComboManufacturerActionPerformed(ActionEvent event)
	{
		// The old manufacturer is deselected and persisted before the new one is selected, so this
		// handler leaves one manufacturer flagged.
		_manufacturer.setSelected(false);
		_manufacturerDAO.update(_manufacturer);

		_manufacturer = (Manufacturer) ((JComboBox) event.getSource()).getSelectedItem();
		_manufacturer.setSelected(true);
		_manufacturerDAO.update(_manufacturer);

		boolean mix = false;

		// The user is asked only when the mixture already has paints. Otherwise, or on a no,
		// _paintsToUse is cleared and both tables reload from the new manufacturer's selected
		// flags.
		if (_modelToMixture.getRowCount() > 0)
		{
			mix = _listener.askToMixtureManufacturers();
		}

		if (mix)
		{
			updateTableAllPaintsJoinManufacturer();
		}
		else
		{
			_paintsToUse.clear();
			updateTableAllPaints();
			updateTableToMixture();
		}
	}

	public Manufacturer getSelectedManufacturer()
	{
		return _manufacturer;
	}

	public ActionListener getButtonUseAllActionListener()
	{
		return new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				doButtonUseAllActionPerformed();
			}
		};
	}

	private void doButtonUseAllActionPerformed()
	{
		// The count is taken once and row 0 is always read, because each removal shifts the rows
		// up; 3 rows give 3 passes over row 0.
		int rowCount = _modelAllPaints.getRowCount();

		for (int index = 0; index < rowCount; index++)
		{
			Paint paint = (Paint) _modelAllPaints.getValueAt(0, COL_PAINT_INDEX);
			paint.setSelected(true);
			_paintDAO.update(paint);
			_modelAllPaints.removeRow(0);

			addRowToMixture(paint);
		}
	}

	public ActionListener getButtonUseIHaveActionListener()
	{
		return new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				doButtonUseIHaveActionPerformed();
			}
		};
	}

	private void doButtonUseIHaveActionPerformed()
	{
		// The index advances only when the row stays, because removeRow shifts the next row into
		// the same index.
		for (int index = 0; index < _modelAllPaints.getRowCount(); )
		{
			Paint paint = (Paint) _modelAllPaints.getValueAt(index, COL_PAINT_INDEX);

			if (paint.isIHave())
			{
				paint.setSelected(true);
				_paintDAO.update(paint);
				_modelAllPaints.removeRow(index);

				addRowToMixture(paint);
			}
			else
			{
				index++;
			}
		}
	}

	public ActionListener getButtonUseColorimeterMeasuredActionListener()
	{
		return new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				doButtonUseColorimeterMeasuredActionPerformed();
			}
		};
	}

	private void doButtonUseColorimeterMeasuredActionPerformed()
	{
		for (int index = 0; index < _modelAllPaints.getRowCount(); )
		{
			Paint paint = (Paint) _modelAllPaints.getValueAt(index, COL_PAINT_INDEX);

			if (paint.isMeasured())
			{
				paint.setSelected(true);
				_paintDAO.update(paint);
				_modelAllPaints.removeRow(index);

				addRowToMixture(paint);
			}
			else
			{
				index++;
			}
		}
	}

	public ActionListener getButtonRemoveAllActionListener()
	{
		return new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				doButtonRemoveAllActionPerformed();
			}
		};
	}

	private void doButtonRemoveAllActionPerformed()
	{
		// Uses the same row-0 pattern as "use all"; addRowAllPaints shows only paints of the
		// current manufacturer again.
		int rowCount = _modelToMixture.getRowCount();

		for (int index = 0; index < rowCount; index++)
		{
			Paint paint = (Paint) _modelToMixture.getValueAt(0, COL_PAINT_INDEX);
			paint.setSelected(false);
			_paintDAO.update(paint);
			_modelToMixture.removeRow(0);

			addRowAllPaints(paint);
		}
	}

	public ActionListener getRadioMethodActionListener()
	{
		return new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Any command other than the three named ones selects method 4.
				if (event.getActionCommand().equals("InterpolationSum"))
				{
					_method = 1;
				}
				else if (event.getActionCommand().equals("DirectSum"))
				{
					_method = 2;
				}
				else if (event.getActionCommand().equals("MultiplierInterpolation"))
				{
					_method = 3;
				}
				else
				{
					_method = 4;
				}
			}
		};
	}

	public ActionListener getButtonCancelActionListener()
	{
		return new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				doButtonCancelActionPerformed();
			}
		};
	}

	private void doButtonCancelActionPerformed()
	{
		_transmuterGA.cancelProcess();
	}
}
