package com.obvalia.cabin.view
