/*
 * Event kinds for podcast changes: list updated and podcast deleted.
 */
package cn.obvalia.moments.model;

public enum PodcastEventType {
    kUpdatePodcastList,
    kDeletePodcast,
}
