import java.io.File;

import javax.swing.filechooser.FileFilter;

final class BudgetFileFilter extends FileFilter
{

	@Override
	public final boolean accept(File file)
	{
		// The extension check ignores case, so ".ZIP" matches too. A directory is accepted only if
		// its name ends in ".zip".
		if (file.toString().toLowerCase().endsWith(".zip"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public final String getDescription()
	{
		return "Budget Files";
	}

}
