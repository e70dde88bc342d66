/*
 * Holds the OnTreatHomework interface, which declares no methods.
 */
package cn.obvalia.customer.afterclass.order.operation;

public class OrderOperation {
    public interface OnTreatHomework {
    }
}
