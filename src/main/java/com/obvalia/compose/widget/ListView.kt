package com.obvalia.compose.widget
