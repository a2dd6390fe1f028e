/*
 * Appends text to alquimia_database_update.script, echoing each write to standard output first.
 * The file opens in append mode under an auto-flushing PrintWriter, so each println or printf
 * reaches the file as it runs, before close.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class ScriptFileWriter
{
	private PrintWriter output = null;
	
	public ScriptFileWriter() throws IOException
	{
		FileWriter fileWriter = new FileWriter(new File("alquimia_database_update.script"), true);
		output = new PrintWriter(fileWriter, true);
	}

	public void close()
	{
		output.close();
	}

	public PrintWriter printf(String format, Object... objects)
	{
		System.out.printf(format, objects);
		return output.printf(format, objects);
	}

	public void println()
	{
		System.out.println();
		output.println();
	}

	public void println(String x)
	{
		System.out.println(x);
		output.println(x);
	}
}
