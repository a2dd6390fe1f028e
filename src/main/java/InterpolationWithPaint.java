/*
 * Loads paint 1795 through PaintDAO, wraps it in PaintGA and prints its interpolated CMYK at 101
 * evenly spaced positions, one tab-separated row per step with four decimals; a missing paint only
 * prints a stack trace.
 */
import com.zalbera.alquimia.dao.ObjectNotFoundException;
import com.zalbera.alquimia.dao.PaintDAO;
import com.zalbera.alquimia.entity.Paint;
import com.zalbera.alquimia.ga.CMYK;
import com.zalbera.alquimia.ga.PaintGA;

/** This class test the stepped interpolation using a paint from database
 */
public class InterpolationWithPaint
{
	public static void main(String[] args)
	{		
		try
		{
			PaintDAO paintDAO = new PaintDAO();
			Paint paint = paintDAO.findByPK(1795);
			PaintGA paintGA = new PaintGA(paint);
			System.out.println();
			System.out.println("Interpolating: " + paint.getName() + " from " + paint.getManufacturer().getName());
			System.out.println();

			for(int curveIndex = 0; curveIndex <= 100; curveIndex++)
			{
				// Integer steps divided by 100.0f run from 0.00 to 1.00, e.g. step 37 asks for
				// position 0.37.
				CMYK cmyk = paintGA.getInterpolatedCMYK(curveIndex / 100.0f);
				System.out.printf("%d\t%.04f\t%.04f\t%.04f\t%.04f\n", curveIndex, cmyk.getCyan(), cmyk.getMagenta(), cmyk.getYellow(), cmyk.getBlack());
			}
		}
		catch (ObjectNotFoundException e)
		{
			e.printStackTrace();
		}
	}

}
