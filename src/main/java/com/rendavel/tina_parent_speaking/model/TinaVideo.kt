/*
 * Video entry carrying only the url inherited from TinaFrontPicture.
 */
package com.rendavel.tina_parent_speaking.model

class TinaVideo : TinaFrontPicture()
