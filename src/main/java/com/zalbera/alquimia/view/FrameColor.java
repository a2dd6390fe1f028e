/*
 * Main window with a white banner strip and donation button on top, a narrow color chooser with a
 * second donation button on the left, and a MixturePanel in the center. A repeating timer polls
 * the chooser's CMYK sliders and hands the resulting CMYK value to the MixturePanel. This keeps
 * the chooser and the mixture view linked without listeners. Both donation buttons open the same
 * fixed web page in the desktop browser.
 */
package com.zalbera.alquimia.view;

import com.zalbera.alquimia.ga.CMYK;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import org.pushingpixels.substance.internal.contrib.randelshofer.quaqua.colorchooser.CMYKChooser;

public class FrameColor extends JFrame
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Chooser whose CMYK tab is read on each timer tick; its width is narrowed in getPanelColor.
	 */
	private JColorChooser _color = null;
	private JPanel _panel = null;
	private MixturePanel _mixturePanel;
	
	public FrameColor()
	{
		this.setTitle( "Alquimia GA v3.2.4 by Autor @ autor@correio.example" );
		this.setSize( 900, 700 );
		// Null centers the window on the screen; closing it ends the whole process, the timer
		// thread included.
		this.setLocationRelativeTo( null );
		this.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		this.setIconImage( new ImageIcon( FrameColor.class.getResource( "/files/icons/color.png" ) ).getImage() );
		addPanelDonate();
		// Must exist before getPanelColor runs, because that method sizes and adds it.
		_color = new JColorChooser();
		_panel = new JPanel( new BorderLayout() );
		_mixturePanel = new MixturePanel();
		_panel.add( _mixturePanel );
		this.add( this.getPanelColor(), BorderLayout.WEST );
		this.add( _panel, BorderLayout.CENTER );
		// Every 500 ms, first after 500 ms, copies the chooser's CMYK slider values into the
		// mixture panel on the event thread; nothing here cancels the timer.
		new Timer().schedule( new TimerTask()
		{
			public void run()
			{
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						changeColorToCreate();
					}
				} );
			}
		}, 500, 500 );
	}
	
	private void addPanelDonate()
	{
		JPanel panelDonate = new JPanel( new GridBagLayout() );
		panelDonate.setOpaque( true );
		panelDonate.setBackground( Color.WHITE );
		
		ImageIcon imageBanner = new ImageIcon( this.getClass().getResource( "/files/image/banner.png" ) );
		ImageIcon imageButton = new ImageIcon( this.getClass().getResource( "/files/image/doar.gif" ) );
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		// Banner in column 0 and button in column 1; gbc is reused, so the button keeps fill BOTH
		// and gridy 0 and gets only new insets.
		gbc.insets = new Insets( 15, 15, 10, 10 );
		panelDonate.add( new JLabel( imageBanner ), gbc );
		gbc.gridx = 1;
		gbc.insets = new Insets( 15, 0, 10, 15 );
		JButton buttonDonate = new JButton( imageButton );
		buttonDonate.setOpaque( true );
		buttonDonate.setBackground( Color.WHITE );
		buttonDonate.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				try
				{
					// Opens the fixed page in the default browser; failures are only printed to
					// standard error.
					Desktop.getDesktop().browse( new URI( "https://pagseguro.uol.com.br/checkout/doacao.jhtml?email_cobranca=doacoes@loja.example&moeda=BRL" ) );
				}
				catch( IOException e )
				{
					e.printStackTrace();
				}
				catch( URISyntaxException e )
				{
					e.printStackTrace();
				}
			}
		} );
		panelDonate.add( buttonDonate, gbc );
		this.add( panelDonate, BorderLayout.NORTH );
	}
	
	private void changeColorToCreate()
	{
		// Follows the same component path as ColorPanel to reach the CMYK chooser on every tick
		// instead of keeping a reference.
		AbstractColorChooserPanel[] panels = this._color.getChooserPanels();
		JPanel panelTest = (JPanel) panels[1].getComponents()[1];
		CMYKChooser cmykChooser = (CMYKChooser) panelTest.getComponents()[2];
		// Refreshes the sliders from the chooser's current selection, so the values read next
		// match the color picked on any tab.
		cmykChooser.updateChooser();
		// Children 1, 4, 7 and 10 are the cyan, magenta, yellow and black sliders, passed as whole
		// numbers in that order to the CMYK constructor.
		CMYK cmyk = new CMYK( ((JSlider) cmykChooser.getComponents()[1]).getValue(), ((JSlider) cmykChooser.getComponents()[4]).getValue(), ((JSlider) cmykChooser.getComponents()[7]).getValue(), ((JSlider) cmykChooser.getComponents()[10]).getValue() );
		_mixturePanel.changeColorToCreate( cmyk );
	}
	
	private JPanel getPanelColor()
	{
		JPanel panelColor = new JPanel( new BorderLayout() );
		JPanel panelPalette = new JPanel( new BorderLayout() );
		// Width is fixed at 250 px while the chooser's own preferred height is kept, so the west
		// region stays narrow.
		_color.setPreferredSize( new Dimension( 250, (int) _color.getPreferredSize().getHeight() ) );
		//adiciona o botão doação
		
		panelPalette.add( _color, BorderLayout.CENTER );
		
		ImageIcon imageButton = new ImageIcon( this.getClass().getResource( "/files/image/doar.gif" ) );
		JButton buttonDonate = new JButton( imageButton );
		buttonDonate.setOpaque( true );
		buttonDonate.setBackground( Color.WHITE );
		buttonDonate.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				try
				{
					Desktop.getDesktop().browse( new URI( "https://pagseguro.uol.com.br/checkout/doacao.jhtml?email_cobranca=doacoes@loja.example&moeda=BRL" ) );
				}
				catch( IOException e )
				{
					e.printStackTrace();
				}
				catch( URISyntaxException e )
				{
					e.printStackTrace();
				}
			}
		} );
		
		// Second donation button sits above the chooser, with the same action as the one in the
		// banner strip.
		panelColor.add( buttonDonate, BorderLayout.NORTH );
		panelColor.add( panelPalette );
		return panelColor;
	}
	
}
