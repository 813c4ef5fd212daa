/*
 * Marker event with no fields; only its type carries information.
 */
package br.com.tellerel.jogajunto.api.events;

public class DismissDialogEvent {
}
