/*
 * Stand-in for the payment service (billing), which can't be had: every payment answers unpaid.
 * Only a test's own call may mark an order paid (Orders.markPaid).
 */
package standin;

public class Billing {

    /** Pays an order; the stand-in never takes the money. */
    public static boolean pay(String orderno) {
        return false;
    }
}
