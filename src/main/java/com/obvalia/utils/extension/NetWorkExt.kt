package com.obvalia.utils.extension
