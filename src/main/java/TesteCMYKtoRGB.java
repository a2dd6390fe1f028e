/*
 * Reads red, green and blue integers from standard input in a loop, converts them with RGB.getCMYK
 * and prints the rounded cyan, magenta, yellow and black, tab separated.
 */
import com.zalbera.alquimia.ga.CMYK;
import com.zalbera.alquimia.ga.RGB;

import java.util.Scanner;

public class TesteCMYKtoRGB
{
	public static void main(String[] args)
	{
		Scanner input = new Scanner(System.in);
		
		while(true)
		{
			RGB rgb = new RGB();
			
			System.out.println();
			System.out.print("R:");
			rgb.setRed(input.nextInt());
			// A negative red ends the loop before green and blue are asked; non-integer input
			// makes nextInt throw.
			if(rgb.getRed() < 0) break;
			
			System.out.print("G:");
			rgb.setGreen(input.nextInt());
			
			System.out.print("B:");
			rgb.setBlue(input.nextInt());
			
			CMYK cmyk = rgb.getCMYK();
			
			System.out.println();
			System.out.printf("%d\t%d\t%d\t%d", 
					Math.round(cmyk.getCyan()),
					Math.round(cmyk.getMagenta()),
					Math.round(cmyk.getYellow()),
					Math.round(cmyk.getBlack()));
		}
	}
}
