package cn.obvalia.talk.module.homepage.model
