package billing;

/**
 * Posted on the app bus when the purchase state may have changed, so screens redraw their VIP
 * entries.
 */
public class BillingStateEvent {
}
