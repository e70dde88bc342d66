package com.obvalia.compose.fragment
