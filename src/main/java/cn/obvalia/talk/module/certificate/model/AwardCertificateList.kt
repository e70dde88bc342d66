/*
 * Bundles award entries with an offset and a flag named more.
 */
package cn.obvalia.talk.module.certificate.model

data class AwardCertificateList(
    val offset: Int,
    val more: Boolean,
    val items: List<AwardCertificate>
)
