package com.obvalia.compose.deftheme
