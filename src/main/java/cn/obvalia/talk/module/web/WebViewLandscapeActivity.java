/*
 * Adds nothing and runs WebViewActivity's code under its own class.
 */
package cn.obvalia.talk.module.web;

public class WebViewLandscapeActivity extends WebViewActivity{
}
