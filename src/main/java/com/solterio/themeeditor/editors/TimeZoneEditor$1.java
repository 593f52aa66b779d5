package com.solterio.themeeditor.editors;
