/*
 * Worker thread that gives its PaycheckDialog2 a new period, a SimpleDate built from byte 0, and
 * then has that dialog's database load paychecks for it; SQL failures are only printed.
 */
import java.sql.SQLException;

final class InitialLoadTask extends LoggingThread {

    private PaycheckDialog2 owner;

    InitialLoadTask(PaycheckDialog2 owner) {

        this.owner = owner;
    }

    public final void run() {
        try {
            owner.period = new SimpleDate((byte) 0);
            owner.db.loadPaychecks(owner.period);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
