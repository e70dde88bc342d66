package com.obvalia.baselogic.activity
