/*
 * Shows a color swatch beside a plain label, both built from a private JColorChooser. The
 * constructor pulls the preview panel and the CMYK chooser out of the chooser's component tree by
 * fixed child indices. setColor then drives that chooser's CMYK sliders and paints the label with
 * the color's RGB form. The casts require the chooser layout supplied by the Quaqua classes in
 * use.
 */
package com.zalbera.alquimia.view;

import com.zalbera.alquimia.ga.CMYK;
import com.zalbera.alquimia.ga.RGB;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import org.pushingpixels.substance.internal.contrib.randelshofer.quaqua.colorchooser.CMYKChooser;
import org.pushingpixels.substance.internal.contrib.randelshofer.quaqua.colorchooser.ColorChooserMainPanel;
import org.pushingpixels.substance.internal.contrib.randelshofer.quaqua.colorchooser.QuaquaColorPreviewPanel;

public class ColorPanel extends JPanel
{
	
	private static final long serialVersionUID = 1L;
	
	private JLabel _label = null;
	private JColorChooser _color = null;
	/**
	 * Package-visible, unlike the other fields; set once in the constructor and read by setColor.
	 */
	CMYKChooser _cmykChooser = null;
	/**
	 * Last color given to setColor; the queued label update reads this field when it runs, so two
	 * quick calls both paint the later color.
	 */
	private CMYK _cmyk;
	
	public ColorPanel()
	{
		super();
		_color = new JColorChooser();
		this.setLayout( new GridBagLayout() );
		ColorChooserMainPanel main = (ColorChooserMainPanel) _color.getComponent( 0 );
		JPanel panelMain = (JPanel) main.getComponent( 1 );
		JPanel panel1 = (JPanel) panelMain.getComponent( 0 );
		JPanel panel2 = (JPanel) panel1.getComponent( 0 );
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.75;
		gbc.weighty = 1.0;
		// The preview panel is moved out of the chooser into this panel, taking three quarters of
		// the width; the label takes the remaining quarter.
		QuaquaColorPreviewPanel previewPanel = (QuaquaColorPreviewPanel) panel2.getComponent( 0 );
		previewPanel.setBorder( BorderFactory.createEmptyBorder() );
		this.add( previewPanel, gbc );
		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.25;
		gbc.weighty = 1.0;
		_label = new JLabel();
		// Opaque so the background set in setColor is painted; a JLabel is transparent by default.
		_label.setOpaque( true );
		this.add( _label, gbc );
		
		// Second chooser tab, then its second child, then that child's third component is the CMYK
		// chooser; FrameColor follows the same path.
		AbstractColorChooserPanel[] panels = this._color.getChooserPanels();
		JPanel panelTest = (JPanel) panels[1].getComponents()[1];
		_cmykChooser = (CMYKChooser) panelTest.getComponents()[2];
	}
	
	public void setColor( CMYK cmyk )
	{
		// Slider values are rounded to whole numbers, e.g. cyan 42.6 becomes 43; children 1, 4, 7
		// and 10 are the four sliders.
		_cmyk = cmyk;
		((JSlider) _cmykChooser.getComponents()[1]).setValue( (int) Math.round( cmyk.getCyan() ) ); //cyan
		((JSlider) _cmykChooser.getComponents()[4]).setValue( (int) Math.round( cmyk.getMagenta() ) ); //magenta
		((JSlider) _cmykChooser.getComponents()[7]).setValue( (int) Math.round( cmyk.getYellow() ) ); //yellow
		((JSlider) _cmykChooser.getComponents()[10]).setValue( (int) Math.round( cmyk.getBlack() ) ); //black
		
		// Atualiza a cor do rótulo na thread de eventos
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				RGB rgb = _cmyk.getRgb();
				_label.setBackground( new Color( (int) rgb.getRed(), (int) rgb.getGreen(), (int) rgb.getBlue() ) );
				_label.updateUI();
			}
		} );
	}
	
}
