package com.obvalia.junior_login.ui.screen
