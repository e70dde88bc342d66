package cn.obvalia.junior.appointment.utils
