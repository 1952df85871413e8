package event;

/**
 * Posted on the app bus when the template resource list has changed.
 */
public class TemplateUpdateEvent {
}
