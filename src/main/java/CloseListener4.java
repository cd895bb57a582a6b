/*
 * Close-button handler for the registration dialog. When the trial period has expired it shuts the
 * application down; otherwise it only disposes of the dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close listener used by registration dialog
 *
 */
final class CloseListener4
        implements ActionListener
{
    private RegistrationDialog owner;


    CloseListener4(RegistrationDialog owner)
    {
        this.owner = owner;
    }


    public final void actionPerformed(ActionEvent evt)
    {
        // If the expiry check throws, or the shutdown throws, the process is ended with
        // System.exit(1) as a fallback.
        try
        {
            if (BudgetApplication.isTrialExpired())
            {
                try
                {
                    BudgetApplication.exitApplication();
                }

                catch (Exception e)
                {
                    System.exit(1);
                }
            }
        }

        catch (Exception ie)
        {
            try
            {
                BudgetApplication.exitApplication();
            }

            catch (Exception e)
            {
                System.exit(1);
            }
        }

        // Reached only when no exit has taken place.
        owner.dialog.dispose();
    }
}
