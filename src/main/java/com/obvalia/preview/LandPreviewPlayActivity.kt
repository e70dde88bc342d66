/*
 * Landscape preview route; all behaviour is inherited from PreviewPlayActivity.
 */
package com.obvalia.preview

import com.alibaba.android.arouter.facade.annotation.Route

@Route(name = "预习", path = "/preview/activtiy/play/land")
class LandPreviewPlayActivity : PreviewPlayActivity()
