import java.io.File;

import javax.swing.filechooser.FileFilter;

final class BudgetFileFilter extends FileFilter
{

	@Override
	public final boolean accept(File file)
	{
		// The extension check ignores case, so ".ZIP" matches too. Directories are always accepted
		// so they can be browsed.
		if (file.isDirectory() || file.toString().toLowerCase().endsWith(".zip"))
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
