/*
 * Builds the Swing screen for choosing paints to mix toward a target CMYK colour and shows how the
 * mixing run goes. The constructor makes a MixturePanelController with this panel, then builds
 * four tabs whose combo, buttons, radio buttons and tables are all wired to listeners and table
 * models that the controller supplies. The controller calls back through the MixturePanelListener
 * methods below. Those callbacks toggle the running state, append log lines, move the progress
 * bar, show the found colour, switch tabs, read the maximum distance and ask questions through
 * dialogs. changeColorToCreate is the way in for a new target colour, and it keeps both swatches
 * and the controller in step.
 */
package com.zalbera.alquimia.view;

import com.zalbera.alquimia.entity.Paint;
import com.zalbera.alquimia.ga.CMYK;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * Panel usado para escolher as tintas, desejadas na mistura.
 * 
 */
public class MixturePanel extends JPanel implements MixturePanelListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Created once in the constructor with this panel as its listener. It owns the table models,
	 * the manufacturer list and every listener used here.
	 */
	private MixturePanelController _controller;
	private JTabbedPane _tabbedPane;

	private JPanel _panelSelection;
	private JPanel _panelResult;

	private JComboBox _comboManufacturer;
	private JTextField _fieldMaxError;
	private ColorPanel _colorToCreateSelection;
	private ColorPanel _colorToCreateResult;
	private ColorPanel _colorFound;
	private JTable _tableAllPaints;
	private JTable _tableToMixture;

	private JTextArea _textAreaResult;
	private JProgressBar _progressResult;
	private JButton _buttonGenerate;
	private JButton _buttonCancel;
	private JRadioButton _radioCMYKInterpolationSum;
	private JRadioButton _radioCMYKMultiplyInterpolation;
	private JRadioButton _radioCMYKDirectMultiply;

	public MixturePanel()
	{
		super();
		setLayout(new BorderLayout());

		// The controller must exist before any add method runs, because each one asks it for a
		// model or a listener.
		_controller = new MixturePanelController(this);

		// Must come first: it creates _panelSelection and _panelResult, which the builders below
		// fill.
		addTabbedPane();
		{
			// The first six calls fill rows 0 to 5 of the four-column grid on the Selection tab.
			// The last three fill the PAGE_START, CENTER and PAGE_END regions of the Result tab.
			addPanelSampleSelection();
			addComboManufacturer();
			addFieldMaxError();
			addTableAllPaints();
			addPanelCommands();
			addTableToMixture();
			addButtonGenerate();
			addPanelToSampleResult();
			addPanelResult();
			addButtonCancel();
		}
	}

	/** Cria o painel com as abas. */
	private void addTabbedPane()
	{
		_tabbedPane = new JTabbedPane();

		_panelSelection = new JPanel(new GridBagLayout());
		_panelResult = new JPanel(new BorderLayout());

		// Tab order fixes the indices that setVisibleTab receives: 0 Referências, 1 Seleção, 2
		// Resultado, 3 Fórmula. Tab 0 is disabled, so the user cannot click it.
		_tabbedPane.addTab("Referências", new ReferencePanel());
		_tabbedPane.setEnabledAt(0, false);
		_tabbedPane.addTab("Seleção", _panelSelection);
		_tabbedPane.addTab("Resultado", _panelResult);
		_tabbedPane.addTab("Fórmula", new FormulaPanel());

		add(_tabbedPane);
	}

	/** Cria o painel com a cor que deve ser criada. */
	private void addPanelSampleSelection()
	{
		JPanel panelToCreate = new JPanel(new BorderLayout());
		panelToCreate.setBorder(BorderFactory.createTitledBorder("Amostra:"));
		_colorToCreateSelection = new ColorPanel();
		_colorToCreateSelection.setMinimumSize(new Dimension(30, 30));
		_colorToCreateSelection.setBorder(new LineBorder(Color.BLACK));
		panelToCreate.add(_colorToCreateSelection);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Spans all four grid columns, the same as the rows that hold the tables and the command
		// buttons.
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.insets = new Insets(15, 15, 10, 15);
		_panelSelection.add(panelToCreate, gbc);
	}

	/** Cria o combobox com a lista de fabricates. */
	private void addComboManufacturer()
	{
		// Manufacturer: Combo Manufacturer.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(0, 15, 10, 10);
		_panelSelection.add(new JLabel("Fabricante:"), gbc);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets = new Insets(0, 0, 10, 10);
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The selection is set before the listener is added. JComboBox only notifies listeners
		// that are already registered, so this initial choice does not reach the controller's
		// combo listener.
		_comboManufacturer = new JComboBox(_controller.getAllManufacturer().toArray());
		_comboManufacturer.setSelectedItem(_controller.getSelectedManufacturer());
		_comboManufacturer.addActionListener(_controller.getComboManufacturerActionListener());
		_panelSelection.add(_comboManufacturer, gbc);
	}

	/** Cria o textfield com a distância máxima permitida. */
	private void addFieldMaxError()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.insets = new Insets(0, 0, 10, 10);
		_panelSelection.add(new JLabel("Distância Máxima:"), gbc);

		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.insets = new Insets(0, 0, 10, 15);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The field starts with three characters so that its preferred size fits a three-digit
		// number. That size is then frozen as the minimum, so GridBagLayout cannot squeeze the
		// field to nothing. After that the real default of 10 is put in.
		_fieldMaxError = new JTextField("000");
		_fieldMaxError.setMinimumSize(_fieldMaxError.getPreferredSize());
		_fieldMaxError.setText("10");
		_panelSelection.add(_fieldMaxError, gbc);
	}

	/** Cria a tabela com todas as tintas. */
	private void addTableAllPaints()
	{
		JPanel panelAllPaints = new JPanel(new BorderLayout());
		panelAllPaints.setBorder(BorderFactory.createTitledBorder("Todas as tintas:"));
		// The sorter wraps the same model object that the table shows. Once rows are sorted, a
		// view row index must go through convertRowIndexToModel before it is used on the model.
		TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>(
				_controller.getTableAllPaintsModel());
		// Column 0 cannot be sorted. toggleSortOrder(2) starts the table sorted ascending on
		// column 2.
		sorter.setSortable(0, false);
		sorter.toggleSortOrder(2);
		_tableAllPaints = new JTable(_controller.getTableAllPaintsModel());
		_tableAllPaints.setRowSorter(sorter);
		// PaintRenderer draws every cell whose model column class is Paint.
		_tableAllPaints.setDefaultRenderer(Paint.class, new PaintRenderer(false));
		// Columns 0, 1 and 3 to 6 are pinned at 50 pixels, so column 2 takes all the remaining
		// width.
		_tableAllPaints.getColumnModel().getColumn(0).setMinWidth(50);
		_tableAllPaints.getColumnModel().getColumn(0).setMaxWidth(50);
		_tableAllPaints.getColumnModel().getColumn(1).setMinWidth(50);
		_tableAllPaints.getColumnModel().getColumn(1).setMaxWidth(50);
		_tableAllPaints.getColumnModel().getColumn(3).setMinWidth(50);
		_tableAllPaints.getColumnModel().getColumn(3).setMaxWidth(50);
		_tableAllPaints.getColumnModel().getColumn(4).setMinWidth(50);
		_tableAllPaints.getColumnModel().getColumn(4).setMaxWidth(50);
		_tableAllPaints.getColumnModel().getColumn(5).setMinWidth(50);
		_tableAllPaints.getColumnModel().getColumn(5).setMaxWidth(50);
		_tableAllPaints.getColumnModel().getColumn(6).setMinWidth(50);
		_tableAllPaints.getColumnModel().getColumn(6).setMaxWidth(50);
		_tableAllPaints.addMouseListener(_controller.getTableAllPaintsMouseListener());
		panelAllPaints.add(new JScrollPane(_tableAllPaints));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		// Both paint tables get weighty 1/3 and every other row gets none, so extra height is
		// shared equally between the two tables.
		gbc.weighty = (double) 1 / 3;
		gbc.insets = new Insets(0, 15, 10, 15);
		_panelSelection.add(panelAllPaints, gbc);
	}

	/** Cria o painel com os botões de comando. */
	private void addPanelCommands()
	{
		JPanel panelCommands = new JPanel();

		// Colorimeter measured.
		JButton addColorimeterMeasured = new JButton("Medidas no Colorímetro");
		// Each button only forwards to its own controller listener, and the panel keeps no state
		// for them.
		addColorimeterMeasured.addActionListener(_controller.getButtonUseColorimeterMeasuredActionListener());
		panelCommands.add(addColorimeterMeasured);

		// I have.
		JButton useIHave = new JButton("Que tenho");
		useIHave.addActionListener(_controller.getButtonUseIHaveActionListener());
		panelCommands.add(useIHave);

		// All.
		JButton useAll = new JButton("Todas");
		useAll.addActionListener(_controller.getButtonUseAllActionListener());
		panelCommands.add(useAll);

		// Remove all.
		JButton removeAll = new JButton("Retirar Todas");
		removeAll.addActionListener(_controller.getButtonRemoveAllActionListener());
		panelCommands.add(removeAll);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 15, 10, 15);
		_panelSelection.add(panelCommands, gbc);
	}

	/** Cria a tabela com todas as tintas para misturar. */
	private void addTableToMixture()
	{
		JPanel panelToMixture = new JPanel(new BorderLayout());
		panelToMixture.setBorder(BorderFactory.createTitledBorder("Tintas para mistura:"));
		TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>(
				_controller.getTableToMixtureModel());
		sorter.setSortable(0, false);
		sorter.toggleSortOrder(2);
		_tableToMixture = new JTable(_controller.getTableToMixtureModel());
		_tableToMixture.setRowSorter(sorter);
		_tableToMixture.setDefaultRenderer(Paint.class, new PaintRenderer(false));
		// Here columns 0, 1 and 4 to 7 are pinned, so columns 2 and 3 share the free width, unlike
		// the table of all paints.
		_tableToMixture.getColumnModel().getColumn(0).setMinWidth(50);
		_tableToMixture.getColumnModel().getColumn(0).setMaxWidth(50);
		_tableToMixture.getColumnModel().getColumn(1).setMinWidth(50);
		_tableToMixture.getColumnModel().getColumn(1).setMaxWidth(50);
		_tableToMixture.getColumnModel().getColumn(4).setMinWidth(50);
		_tableToMixture.getColumnModel().getColumn(4).setMaxWidth(50);
		_tableToMixture.getColumnModel().getColumn(5).setMinWidth(50);
		_tableToMixture.getColumnModel().getColumn(5).setMaxWidth(50);
		_tableToMixture.getColumnModel().getColumn(6).setMinWidth(50);
		_tableToMixture.getColumnModel().getColumn(6).setMaxWidth(50);
		_tableToMixture.getColumnModel().getColumn(7).setMinWidth(50);
		_tableToMixture.getColumnModel().getColumn(7).setMaxWidth(50);
		_tableToMixture.addMouseListener(_controller.getTableToMixtureMouseListener());
		panelToMixture.add(new JScrollPane(_tableToMixture));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = (double) 1 / 3;
		gbc.insets = new Insets(0, 15, 10, 15);
		_panelSelection.add(panelToMixture, gbc);
	}

	/** Cria o botão para gerar a mistura. */
	private void addButtonGenerate()
	{
		JPanel panelMethod = new JPanel();
		panelMethod.setBorder(BorderFactory.createTitledBorder("Escolha o Método"));
		_radioCMYKInterpolationSum = new JRadioButton("+ Interpolada");
		// setSelected fires no ActionEvent, so the controller is not told about this initial
		// choice.
		_radioCMYKInterpolationSum.setSelected(true);
		_radioCMYKInterpolationSum.setActionCommand("InterpolationSum");
		// One listener serves all three radio buttons, so the action command string is the only
		// thing that tells them apart.
		_radioCMYKInterpolationSum.addActionListener(_controller.getRadioMethodActionListener());
		_radioCMYKMultiplyInterpolation = new JRadioButton("* Interpolada");
		_radioCMYKMultiplyInterpolation.setActionCommand("MultiplierInterpolation");
		_radioCMYKMultiplyInterpolation.addActionListener(_controller.getRadioMethodActionListener());
		_radioCMYKDirectMultiply = new JRadioButton("* Direta");
		_radioCMYKDirectMultiply.setActionCommand("DirectMultiplier");
		_radioCMYKDirectMultiply.addActionListener(_controller.getRadioMethodActionListener());

		// The group makes the three methods mutually exclusive.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(_radioCMYKInterpolationSum);
		buttonGroup.add(_radioCMYKMultiplyInterpolation);
		buttonGroup.add(_radioCMYKDirectMultiply);

		panelMethod.add(_radioCMYKInterpolationSum);
		panelMethod.add(_radioCMYKMultiplyInterpolation);
		panelMethod.add(_radioCMYKDirectMultiply);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		// The method panel fills columns 0 and 1. The generate button sits in columns 2 and 3 with
		// fill NONE, so it keeps its natural size.
		gbc.gridwidth = 2;
		gbc.insets = new Insets(0, 15, 15, 10);
		gbc.fill = GridBagConstraints.BOTH;
		_panelSelection.add(panelMethod, gbc);

		gbc.gridx = 2;
		gbc.gridy = 5;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(0, 0, 15, 15);
		gbc.fill = GridBagConstraints.NONE;
		_buttonGenerate = new JButton("Criar Mistura");
		_buttonGenerate.addActionListener(_controller.getButtonGenerateActionListener());
		_panelSelection.add(_buttonGenerate, gbc);
	}

	/**
	 * Cria um painel para mostrar as amostras que estão sendo processadas.
	 */
	private void addPanelToSampleResult()
	{
		// The target swatch sits in row 0 and the found colour in row 1 below it, so the two can
		// be compared in one column.
		JPanel panelToCreate = new JPanel(new GridBagLayout());
		panelToCreate.setBorder(BorderFactory.createTitledBorder("Amostras:"));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.fill = GridBagConstraints.BOTH;
		_colorToCreateResult = new ColorPanel();
		// A 50 by 50 minimum and preferred size keeps each swatch visible, even though ColorPanel
		// may have no preferred size of its own.
		_colorToCreateResult.setMinimumSize(new Dimension(50, 50));
		_colorToCreateResult.setPreferredSize(new Dimension(50, 50));
		panelToCreate.add(_colorToCreateResult, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.fill = GridBagConstraints.BOTH;
		_colorFound = new ColorPanel();
		_colorFound.setMinimumSize(new Dimension(50, 50));
		_colorFound.setPreferredSize(new Dimension(50, 50));
		panelToCreate.add(_colorFound, gbc);
		// As on the Selection tab, the black line goes round the swatches and the title stays.
		_colorToCreateResult.setBorder(new LineBorder(Color.BLACK));
		_colorFound.setBorder(new LineBorder(Color.BLACK));

		_panelResult.add(panelToCreate, BorderLayout.PAGE_START);
	}

	/** Cria o painel log para mostrar as informações da amostra processadas. */
	private void addPanelResult()
	{
		JPanel panelLog = new JPanel(new GridBagLayout());
		panelLog.setBorder(BorderFactory.createTitledBorder("Resultados:"));

		// The progress bar goes in row 0 and the log in row 1. Only the log has weighty, so it
		// takes all the extra height.
		addProgressResult(panelLog);
		addTextAreaResult(panelLog);

		_panelResult.add(panelLog);
	}

	/** Adiciona o botão para cancelar a amostra. */
	private void addButtonCancel()
	{
		_buttonCancel = new JButton("Cancelar");
		_buttonCancel.addActionListener(_controller.getButtonCancelActionListener());
		// Starts disabled because nothing is running yet. setRunning is the only method here that
		// enables it.
		_buttonCancel.setEnabled(false);
		_panelResult.add(_buttonCancel, BorderLayout.PAGE_END);
	}

	/** Cria a barra de progresso que mostra quanto esta pronto. */
	private void addProgressResult(JPanel panelLog)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 0, 10, 0);
		_progressResult = new JProgressBar();
		panelLog.add(_progressResult, gbc);
	}

	/** Cria a área de texto que mostra o que pode está acontecendo. */
	private void addTextAreaResult(JPanel panelLog)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		// Courier is fixed-width, so every character in the log takes the same width.
		Font font = new Font("Courier", Font.PLAIN, 10);
		_textAreaResult = new JTextArea();
		// Read-only for the user. appendInformation is the only method here that writes to it.
		_textAreaResult.setEditable(false);
		_textAreaResult.setFont(font);
		panelLog.add(new JScrollPane(_textAreaResult), gbc);
	}

	/** Modifica a cor para a criar a mistura. */
	public void changeColorToCreate(CMYK color)
	{
		// The Selection and Result swatches both show the target, and the controller gets the same
		// CMYK object to search against.
		_colorToCreateSelection.setColor(color);
		_colorToCreateResult.setColor(color);
		_controller.setColorToCreate(color);
	}

	@Override
	public void setRunning(boolean enable)
	{
		// setRunning(true) disables generate and greys out the log while enabling cancel, and
		// setRunning(false) reverses all three. A disabled JTextArea still accepts append, so log
		// lines keep arriving during a run.
		_buttonGenerate.setEnabled(!enable);
		_textAreaResult.setEnabled(!enable);
		_buttonCancel.setEnabled(enable);
	}

	@Override
	public void appendInformation(String information)
	{
		// Each call adds exactly one line. Moving the caret to the end of the document makes the
		// scroll pane follow the newest line.
		_textAreaResult.append(information + "\n");
		_textAreaResult.setCaretPosition(_textAreaResult.getDocument().getLength());
	}

	@Override
	public void setColorFound(CMYK colorFound)
	{
		_colorFound.setColor(colorFound);
	}

	@Override
	public void setVisibleTab(int index)
	{
		// Uses the tab indices set up in addTabbedPane, so passing 2 brings the Result tab
		// forward.
		_tabbedPane.setSelectedIndex(index);
	}

	@Override
	public void showErrorMessage(String message)
	{
		// A modal dialog placed relative to this panel. It blocks the calling thread until the
		// user closes it.
		JOptionPane.showMessageDialog(this, message, "Alquimia GA", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void changeProgressValue(int currentProgressValue)
	{
		// No range is set on the bar in this class, so it uses the JProgressBar default of 0 to
		// 100. The model clamps values outside that range, so 150 shows as full.
		_progressResult.setValue(currentProgressValue);
	}

	@Override
	public int getMaxError()
	{
		int maxError = 50;
		try
		{
			// parseInt does not trim. The default "10" gives 10, while " 10" or "abc" shows the
			// dialog and then rethrows. Negative numbers such as "-5" are accepted as they are.
			maxError = Integer.parseInt(_fieldMaxError.getText());
		}
		catch (NumberFormatException exception)
		{
			JOptionPane.showMessageDialog(this, "O campo Máximo Erro deve ser inteiro", "Alquimia",
					JOptionPane.ERROR_MESSAGE);
			// Rethrown after the dialog, so the caller's action stops with the exception instead
			// of going on with a value.
			throw exception;
		}
		return maxError;
	}

	@Override
	public boolean askToMixtureManufacturers()
	{
		// Only the Yes button returns true. No, or closing the dialog (CLOSED_OPTION), returns
		// false.
		if (JOptionPane
				.showConfirmDialog(
						this,
						"Manter as tintas de outra linha?\n"
								+ "\n"
								+ "Verifique se as tintas dos fabricantes são missíveis entre si!\n"
								+ "A influência das tintas entre fabricantes diferentes pode causar erros!",
						"Alquimia", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			return true;
		}

		return false;
	}
}
