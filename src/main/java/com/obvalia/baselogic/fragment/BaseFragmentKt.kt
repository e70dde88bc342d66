package com.obvalia.baselogic.fragment
