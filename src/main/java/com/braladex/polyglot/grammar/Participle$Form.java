package com.braladex.polyglot.grammar;
