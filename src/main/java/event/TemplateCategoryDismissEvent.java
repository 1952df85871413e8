package event;

/**
 * Posted on the app bus when the template category sheet closes.
 */
public class TemplateCategoryDismissEvent {
}
