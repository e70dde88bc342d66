package com.rendavel.home.junior.utils
