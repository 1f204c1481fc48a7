package com.zalrebex.project.core.FileWorker
