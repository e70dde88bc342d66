/*
 * Draws a row with an optional agreement checkbox next to a line of policy text in which some
 * segments are links. PrivacyView asks UIStyleController which style is active and picks one of
 * three builders. Each builder appends a plain prefix, then linked labels whose URLs are stored as
 * string annotations over their characters. A tap gives ClickableText a character offset, the
 * annotation covering it is looked up, and its URL goes to RouterConstants.openWebUrl. The caller
 * holds the checked state and must pass back the value it receives in onCheckedChange.
 */
package com.obvalia.junior_login.ui.widget

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.junior_login.R
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * Stateless: toggling the icon only calls onCheckedChange, so the image flips only when the caller
 * passes the new value back as checked.
 */
@Composable
fun PrivacyView(
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit,
    showIcon: Boolean = true,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With showIcon false only the text is drawn, and checked and onCheckedChange have no
        // effect.
        if (showIcon) {
            IconToggleButton(checked = checked, onCheckedChange = onCheckedChange) {
                Image(
                    painter = painterResource(id = if (checked) R.drawable.privacy_checked else R.drawable.privacy_unchecked),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
        }

        // 隐私条款文本
        val annotatedString: AnnotatedString
        // The Singapore check runs first, so it wins if both style checks are true; any other
        // style falls back to the junior text.
        when {
            UIStyleController.isSingaporeMathStyle() -> {//新加坡
                annotatedString = SingaporePrivacyText()
            }

            UIStyleController.isGlobalStyle() -> {
                annotatedString = GlobalPrivacyText()
            }

            else -> {
                annotatedString =JuniorPrivacyText()
            }
        }

        // An offset inside the prefix or a separator has no annotation, so firstOrNull gives null
        // and the tap does nothing; the tag is not checked, so any annotated label opens its URL.
        // With a 10-character prefix and a 4-character policy label, offsets 10 to 13 carry the
        // policy URL.
        ClickableText(
            text = annotatedString,
            onClick = { offset ->
                annotatedString.getStringAnnotations(offset, offset).firstOrNull()?.let { annotation ->
                    val url = annotation.item
                    // as? yields null rather than throwing when the context is not an Activity,
                    // and that null is what openWebUrl receives.
                    RouterConstants.openWebUrl(context as? Activity, url, Param())
                }
            }
        )
    }
}

/**
 * Prefix, then privacy policy, user agreement and child privacy links joined by a fixed separator
 * character.
 */
@Composable
private fun SingaporePrivacyText(): AnnotatedString {
    return buildAnnotatedString {
        PrivacyPrefixAnntation(this, stringResource(R.string.privacy_prefix_singapore))
        PrivacyElementAnntation(
            this,
            "USER_PRIVACY",
            RendaVelAppUrlSuffix.kUserPrivacy.buildUrl(),
            stringResource(R.string.privacy_policy)
        )
        append("\u3001")
        PrivacyElementAnntation(
            this,
            "USER_AGREEMENT",
            RendaVelAppUrlSuffix.kUserAgreement.buildUrl(),
            stringResource(R.string.user_agreement)
        )
        append("\u3001")
        PrivacyElementAnntation(
            this,
            "USER_CHILD_PRIVACY",
            RendaVelAppUrlSuffix.kChildPrivacy.buildUrl(),
            stringResource(R.string.child_privacy_policy)
        )
    }
}

/**
 * Only two links here, and the suffix is appended outside any annotation, so tapping it does
 * nothing.
 */
@Composable
private fun GlobalPrivacyText(): AnnotatedString {
    return buildAnnotatedString {
        PrivacyPrefixAnntation(this, stringResource(R.string.privacy_prefix_global))
        PrivacyElementAnntation(
            this,
            "USER_PRIVACY",
            RendaVelAppUrlSuffix.kUserPrivacy.buildUrl(),
            stringResource(R.string.privacy_policy)
        )
        append("\u3001")
        PrivacyElementAnntation(
            this,
            "USER_AGREEMENT",
            RendaVelAppUrlSuffix.kUserAgreement.buildUrl(),
            stringResource(R.string.user_agreement)
        )
        append(stringResource(R.string.privacy_suffix_global))
    }
}

/**
 * Same structure as the Singapore builder, differing only in the prefix resource.
 */
@Composable
private fun JuniorPrivacyText(): AnnotatedString {
    return buildAnnotatedString {
        PrivacyPrefixAnntation(this, stringResource(R.string.privacy_prefix_junior))
        PrivacyElementAnntation(
            this,
            "USER_PRIVACY",
            RendaVelAppUrlSuffix.kUserPrivacy.buildUrl(),
            stringResource(R.string.privacy_policy)
        )
        append("\u3001")
        PrivacyElementAnntation(
            this,
            "USER_AGREEMENT",
            RendaVelAppUrlSuffix.kUserAgreement.buildUrl(),
            stringResource(R.string.user_agreement)
        )
        append("\u3001")
        PrivacyElementAnntation(
            this,
            "USER_CHILD_PRIVACY",
            RendaVelAppUrlSuffix.kChildPrivacy.buildUrl(),
            stringResource(R.string.child_privacy_policy)
        )
    }
}

/**
 * Appends body-colored 12sp text with no annotation, so it is not tappable.
 */
@Composable
private fun PrivacyPrefixAnntation(builder: AnnotatedString.Builder, text: String) {
    builder.withStyle(
        SpanStyle(
            color = colorResource(id = R.color.privacy_text),
            fontSize = 12.sp
        ),
    ) {
        append(text)
    }
}

@Composable
private fun PrivacyElementAnntation(
    builder: AnnotatedString.Builder,
    tag: String,
    url: String,
    text: String
) {
    // This annotation spans everything appended until the pop below, so only the label carries the
    // URL.
    builder.pushStringAnnotation(tag, url)
    builder.withStyle(
        SpanStyle(
            color = colorResource(id = R.color.privacy_link),
            fontSize = 12.sp
        ),
    ) {
        append(text)
    }
    // Closes the string annotation, since withStyle already closed its own style; without it the
    // URL would also cover the separators or suffix appended afterwards.
    builder.pop()
}
