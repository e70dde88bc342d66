/*
 * Declares a project name for the Tencent download listener, adding no members.
 */
package cn.cydevex.webkit

interface DownloadListener : TencentDownloadListener
