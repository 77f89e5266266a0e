/*
 * Device forms reported by DeviceFormResolver, for choosing phone or tablet screens.
 */
package app.shared.core.enums;

public enum DeviceForm
{
    Phone, Tablet
}
