/*
 * Exposes one public static, writable ListenerHolder reference, which is null until assigned.
 */
package app.listeners;

public class ListenerHolder {

    public static ListenerHolder instance;

}
