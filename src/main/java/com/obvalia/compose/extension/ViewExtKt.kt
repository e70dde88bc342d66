package com.obvalia.compose.extension
