/*
 * Empty class with no fields; only its type carries meaning, as an event object.
 */
package nl.norlarix.events;

public class ShowPrivacyEvent {
}
