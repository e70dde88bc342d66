package com.obvalia.talk.baseui.databinding
