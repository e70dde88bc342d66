package cn.obvalia.talk.module.course.order.rendavel.model;

/**
 * A course order of the older module. Only what its callers read is written: the order's kind,
 * paid at once or by one of the instalment services.
 */
public class CourseOrder {

    public enum OrderType {
        DEFAULT,
        INSTALLMENT_HAIMI,
        INSTALLMENT_BAIDU,
        INSTALLMENT_LE,
        INSTALLMENT_KU
    }
}
