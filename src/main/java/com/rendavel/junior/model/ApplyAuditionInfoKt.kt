package com.rendavel.junior.model
