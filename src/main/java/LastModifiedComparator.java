/*
 * Orders File objects by last-modified time, oldest first.
 */
import java.io.File;
import java.util.Comparator;

/**
 * Comparator for File objects
 * <p/>
 *
 */
final class LastModifiedComparator
        implements Comparator
{
    public final int compare(Object first,
                             Object second)
    {
        File f1 = (File)first;
        File f2 = (File)second;
        // Comparing boxed Longs avoids the overflow that subtracting two long times and casting
        // the result to int could cause.
        Long lastModified1 = Long.valueOf(f1.lastModified());
        Long lastModified2 = Long.valueOf(f2.lastModified());

        // Oldest modified files first
        return (lastModified1.compareTo(lastModified2));
    }
}
