/*
 * A provider type that adds no members of its own to IProvider.
 */
package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider

interface FinishClassProgressWebPunchDialogService : IProvider{
}
