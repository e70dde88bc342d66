/*
 * Event type posted on EventBus to ask TopicDetailActivity to open comment input.
 */
package cn.obvalia.topic.view.topic_detail

enum class EventType {
    StartComment
}
