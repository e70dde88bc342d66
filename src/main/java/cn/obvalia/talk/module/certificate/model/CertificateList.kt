/*
 * Groups Certificate items with an offset and a more flag, in the same shape as
 * AwardCertificateList.
 */
package cn.obvalia.talk.module.certificate.model

data class CertificateList(
    val offset: Int,
    val more: Boolean,
    val items: List<Certificate>
)
