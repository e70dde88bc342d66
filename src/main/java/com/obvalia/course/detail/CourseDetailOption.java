/*
 * Serializable holder of course detail options: an enabled flag, channel, course and class ids,
 * and price and rating display flags.
 */
package com.obvalia.course.detail;

import com.obvalia.talk.baseservice.course.Channel;

import java.io.Serializable;

public class CourseDetailOption implements Serializable {
    public boolean enabled = false;
    public Channel channel = Channel.kUnKnown;
    public long courseId = 0;
    public boolean showPrice = false;
    public boolean showRating = false;
    public long classId = 0;
}
