package com.obvalia.utils
