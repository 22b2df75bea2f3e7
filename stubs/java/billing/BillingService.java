/*
 * Stand-in for the payment SDK (the billing service that takes the money for an order; not
 * available here). It never takes money: every order is unpaid unless a test's own call marks
 * it paid with setPaid.
 */
package billing;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BillingService {

    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());

    /** Whether the order was paid: false unless a test called setPaid(orderguid). */
    public static boolean isPaid(String orderguid) {
        return orderguid != null && PAID.contains(orderguid);
    }

    /** For tests only: marks the order paid. */
    public static void setPaid(String orderguid) {
        PAID.add(orderguid);
    }
}
